/*
 * Maps a lazy-list index to the key the given function derives for that date.
 */
package com.beldevel.beldevel

internal class DateRailKey(
    private val key: (DateRailItem) -> Any,
    private val items: List<DateRailItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(item)
    }
}
