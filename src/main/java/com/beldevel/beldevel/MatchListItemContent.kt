/*
 * Renders one row of a lazy match list. It takes the entry at the index as a MatchItem, marks it
 * as a favourite when its id is in the set, and gives MatchCard callbacks bound to that item.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.beldevel.beldevel.data.MatchItem

internal class MatchListItemContent(
    private val items: List<Any?>,
    private val favoriteMatchIds: Set<String>,
    private val onFavoriteToggle: ((MatchItem) -> Unit)?,
    private val onMatchClick: ((MatchItem) -> Unit)?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry must be a MatchItem, or this cast throws.
        val item = items[index] as MatchItem
        val isFavorite = favoriteMatchIds.contains(item.id)
        // Keying remember on both the callback and the item keeps each wrapper lambda stable until
        // one of them changes.
        MatchCard(
            item,
            isFavorite,
            onFavoriteToggle?.let { remember(it, item) { { it(item) } } },
            onMatchClick?.let { remember(it, item) { { it(item) } } },
        )
    }
}
