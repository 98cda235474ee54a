package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beldevel.beldevel.data.MatchItem

// Renders one match row of the World Cup list, holding the list and its callbacks
class WorldCupItemContent(
    private val items: List<MatchItem>,
    private val favoriteMatchIds: Set<String>,
    private val onFavoriteToggle: (MatchItem) -> Unit,
    private val onMatchClick: (MatchItem) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie in 0 until items.size, or the lookup throws IndexOutOfBoundsException.
        val currentItem = items[index]
        val isFavorite = currentItem.id in favoriteMatchIds
        // Each lambda captures currentItem, so a row's callbacks always report that row's own
        // match.
        MatchCard(
            currentItem,
            isFavorite,
            { onFavoriteToggle(currentItem) },
            { onMatchClick(currentItem) }
        )
    }
}
