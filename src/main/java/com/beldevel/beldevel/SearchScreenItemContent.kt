/*
 * Draws one search result row: invoke takes the match at index, shows it in a MatchCard and passes
 * that match to onMatchClick.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beldevel.beldevel.data.MatchItem

internal class SearchScreenItemContent(
    private val items: List<MatchItem>,
    private val onMatchClick: (MatchItem) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        MatchCard(
            match = item,
            onClick = { onMatchClick(item) }
        )
    }
}
