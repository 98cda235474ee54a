/*
 * One row of the notifications screen. buildInAppNotifications sets match, news or neither, and
 * never both.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.NewsItem

internal data class InAppNotification(
    val id: String,
    val title: String,
    val body: String,
    val time: String,
    val kind: NotificationKind,
    val match: MatchItem? = null,
    val news: NewsItem? = null,
)
