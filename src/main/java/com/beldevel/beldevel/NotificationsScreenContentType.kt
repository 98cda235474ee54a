package com.beldevel.beldevel

/**
 * Every index yields null, so all rows share one content type.
 */
internal class NotificationsScreenContentType(
    private val items: List<InAppNotification>
) : (Int) -> Any? {
    // Items carry no content type; the lookup still touches the list index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here instead of quietly returning null.
        items[index]
        return null
    }
}
