/*
 * Builds an index-based item lambda for a lazy row of match-detail tabs. Each call reads
 * items[index] and compares it with selectedTab by equality to pick highlighted or muted styling.
 * It renders a clickable title over an underline bar, and a click passes that tab to onSelect.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.clickable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun MatchDetailTabItem(
    items: List<MatchDetailTab>,
    selectedTab: MatchDetailTab,
    onSelect: (MatchDetailTab) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val tab = items[index]
    val selected = tab == selectedTab
    val onClick = remember(onSelect, tab) {
        // Remembered per onSelect and tab, so the same click lambda is reused across
        // recompositions until either changes.
        MatchDetailTabSelect(
            onSelect = onSelect,
            tab = tab,
        )
    }

    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            tab.title,
            color = if (selected) TextPrimary else TextMuted,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium
        )
        Spacer(Modifier.height(7.dp))
        // When unselected the bar stays in the layout but is transparent, so every tab keeps the
        // same height.
        Box(
            Modifier
                .height(2.dp)
                .width(42.dp)
                .background(if (selected) Purple else Color.Transparent)
        )
    }
}
