/*
 * Draws one host chip per lazy-list index by reading the host from items and showing it as a
 * pill-shaped label. The compact flag chooses flag-only text over flag plus label.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.beldevel.beldevel.data.WorldCupHost

// Item content of the host chips row; compact chips show only the flag.
internal class WorldCupHostChipsItemContent(
    private val items: List<WorldCupHost>,
    private val compact: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The scope argument goes unused; only index selects the host, and it must lie within
        // items.
        val host = items.get(index)
        // A 999.dp corner radius is more than half of any chip's height here, so both ends round
        // fully into a pill. Clip and border use the same shape, so the outline follows the
        // clipped edge. The background is drawn after the clip, so it stays inside the rounded
        // shape.
        Text(
            text = if (compact) host.flag else host.flag + " " + host.label,
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .border(1.dp, Color.White.copy(alpha = 0.12f), RoundedCornerShape(999.dp))
                .background(Color.Black.copy(alpha = 0.22f))
                .padding(horizontal = 11.dp, vertical = 5.dp),
            color = Color.White.copy(alpha = 0.88f),
            fontSize = 11.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
