package com.beldevel.beldevel

import com.beldevel.beldevel.data.NewsItem

/**
 * Ties one news item to the handler so the click needs no arguments.
 */
private class NewsClickAction(
    private val onNewsClick: (NewsItem) -> Unit,
    private val item: NewsItem,
) : () -> Unit {
    override fun invoke() = onNewsClick(item)
}
