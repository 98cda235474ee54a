/*
 * Builds a lazy-list item lambda showing the match at each index as a TvMatchCard.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beldevel.beldevel.data.MatchItem

@Composable
internal fun HomeScreenMatchItemsIndexed(
    items: List<MatchItem>,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    TvMatchCard(item = items[index])
}
