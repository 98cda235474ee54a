/*
 * Renders one match row by index, marks it as a favourite when its id is in favoriteMatchIds, and
 * binds both callbacks to that match.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beldevel.beldevel.data.MatchItem

@Composable
internal fun LazyItemScope.HomeMatchItemContent(
    index: Int,
    items: List<MatchItem>,
    favoriteMatchIds: Set<String>,
    onFavoriteToggle: (MatchItem) -> Unit,
    onMatchClick: (MatchItem) -> Unit,
) {
    val item = items[index]
    MatchCard(
        item,
        item.id in favoriteMatchIds,
        { onFavoriteToggle(item) },
        { onMatchClick(item) }
    )
}
