/*
 * Draws one tile of a sports rail for a given index: an icon badge, the sport's name and a short
 * underline bar. The styling depends on two flags: whether the sport is the special world-cup
 * entry and whether it equals the selected sport. For the background and the borders, the
 * world-cup look takes priority over the selected look. A tap reports the sport's name through the
 * callback, and the caller owns the selection, so the caller must pass the new selectedSport back
 * to redraw.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beldevel.beldevel.data.WorldCupSettings

class SportsRailItemContent(
    private val items: List<Triple<String, ImageVector, Color>>,
    private val selectedSport: String,
    private val onSportSelected: (String) -> Unit,
    private val worldCup: WorldCupSettings
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The item is destructured into its name, icon and tint color, and an out-of-range index
        // throws.
        val (sport, icon, color) = items[index]
        // This is an exact, case-sensitive match against one fixed label, and any other name gets
        // the ordinary styling.
        val isWorldCup = sport == "D.Kupas\u0131"
        // Both flags can be true at once, and then the selection shows only through the underline.
        val isSelected = sport == selectedSport

        // The clip comes first so the background and the click ripple stay inside the 16dp rounded
        // shape. The padding comes last so the tap area includes it. The click lambda is
        // remembered, keyed on the callback and the sport.
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .border(1.dp, if (isWorldCup) Gold.copy(alpha = 0.34f) else Color.Transparent, RoundedCornerShape(16.dp))
                .background(
                    brush = if (isWorldCup) {
                        Brush.linearGradient(listOf(Color(0xFF041F18), Color(0xFF0A1628), Color(0xFF16082A)))
                    } else if (isSelected) {
                        // This is the selected, non-world-cup tile: two purple stops with slightly
                        // different alpha.
                        Brush.linearGradient(listOf(Purple.copy(alpha = 0.26f), Purple.copy(alpha = 0.18f)))
                    } else {
                        // Both stops are equal, so this is a flat faint white fill, written as a
                        // brush to match the other branches.
                        Brush.linearGradient(listOf(Color.White.copy(alpha = 0.04f), Color.White.copy(alpha = 0.04f)))
                    }
                )
                .clickable(onClick = remember(onSportSelected, sport) { { onSportSelected(sport) } })
                .padding(horizontal = 10.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This is a 34dp badge: a gold-edged rounded square for the world-cup tile, and
            // otherwise a circle tinted with the item's color at 16% alpha.
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(if (isWorldCup) RoundedCornerShape(12.dp) else CircleShape)
                    .border(1.dp, if (isWorldCup) Gold.copy(alpha = 0.38f) else Color.Transparent, if (isWorldCup) RoundedCornerShape(12.dp) else CircleShape)
                    .background(if (isWorldCup) Color.Black.copy(alpha = 0.32f) else color.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center
            ) {
                // A logo is used only for the world-cup tile with a non-blank URL. An empty or
                // whitespace URL draws the vector icon.
                if (isWorldCup && worldCup.badgeLogoUrl.isNotBlank()) {
                    // The item's own icon is passed to RemoteImage as its fallback content.
                    RemoteImage(
                        url = worldCup.badgeLogoUrl,
                        modifier = Modifier.size(26.dp),
                        fallback = { Icon(icon, null, Modifier.size(20.dp), tint = color) }
                    )
                } else {
                    Icon(icon, null, Modifier.size(20.dp), tint = color)
                }
            }
            // The label is gold for the world-cup tile even when it is not selected.
            Text(
                sport,
                modifier = Modifier.padding(top = 4.dp),
                color = if (isWorldCup || isSelected) Gold else TextPrimary,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The 2dp bar is always laid out and colored only when selected, so every tile keeps
            // the same height.
            Box(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .height(2.dp)
                    .width(26.dp)
                    .background(if (isSelected) Gold else Color.Transparent)
            )
        }
    }
}
