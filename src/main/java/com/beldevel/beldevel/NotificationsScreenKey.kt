/*
 * Turns a two-argument key function into an index-only one, passing the notification at that
 * index.
 */
package com.beldevel.beldevel

internal class NotificationsScreenKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<InAppNotification>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
