/*
 * Binds one news item to a click callback as a no-argument action.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.NewsItem

internal class NewsClickAction(
    private val onNewsClick: (NewsItem) -> Unit,
    private val item: NewsItem,
) : () -> Unit {
    override fun invoke() {
        onNewsClick(item)
    }
}
