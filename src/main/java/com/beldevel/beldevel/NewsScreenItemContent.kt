/*
 * Draws one lazy-list row: invoke takes the item at index, shows it in a NewsCard and passes that
 * item to onNewsClick on click.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beldevel.beldevel.data.NewsItem

internal class NewsScreenItemContent(
    private val items: List<NewsItem>,
    private val onNewsClick: (NewsItem) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        NewsCard(
            item = item,
            onClick = { onNewsClick(item) }
        )
    }
}
