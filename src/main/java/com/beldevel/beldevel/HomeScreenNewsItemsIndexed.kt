/*
 * Builds a lazy-list item lambda that shows the news item at each index as a clickable NewsCard.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.beldevel.beldevel.data.NewsItem

/**
 * The click handler is remembered keyed on onNewsClick and item, so it is rebuilt only when either
 * changes.
 */
@Composable
internal fun HomeScreenNewsItemsIndexed(
    items: List<NewsItem>,
    onNewsClick: (NewsItem) -> Unit,
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val item = items[index]
    val onClick: () -> Unit = remember(onNewsClick, item) {
        { onNewsClick(item) }
    }
    NewsCard(item = item, onClick = onClick)
}
