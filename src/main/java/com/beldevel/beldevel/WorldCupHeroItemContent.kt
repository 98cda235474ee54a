package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.beldevel.beldevel.data.MatchItem

// Item content of the World Cup hero list: one highlight per match.
internal class WorldCupHeroItemContent(
    private val items: List<MatchItem>,
    private val onMatchClick: Function1<MatchItem, Unit>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The match must be read before the remember block, since the handler captures it.
        val match = items.get(index)
        // Remembered click handler, rebuilt when the callback or the match changes.
        val onClick = remember(onMatchClick, match) { WorldCupHeroMatchClick(onMatchClick, match) }
        WorldCupHighlight(match, onClick)
    }
}
