/*
 * Maps a lazy-list index to the content type the given function picks for that date item.
 */
package com.beldevel.beldevel

internal class DateRailContentType(
    private val contentType: (DateRailItem) -> Any?,
    private val items: List<DateRailItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType(item)
    }
}
