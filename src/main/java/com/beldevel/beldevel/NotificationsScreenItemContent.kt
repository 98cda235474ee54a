/*
 * Renders the notification at index through NotificationRow and sends its clicks to the match or
 * news callback.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.NewsItem

internal class NotificationsScreenItemContent(
    private val items: List<InAppNotification>,
    private val onMatchClick: (MatchItem) -> Unit,
    private val onNewsClick: (NewsItem) -> Unit
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val notification = items[index]
        // Each non-null target fires its own callback, so having both calls both and having
        // neither does nothing.
        NotificationRow(
            notification = notification,
            onClick = {
                notification.match?.let(onMatchClick)
                notification.news?.let(onNewsClick)
            }
        )
    }
}
