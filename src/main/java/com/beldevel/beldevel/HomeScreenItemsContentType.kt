package com.beldevel.beldevel

// Looks up the item, then falls back to the default null content type.
internal fun <T> HomeScreenItemsContentType(
    items: List<T>,
): (index: Int) -> Any? = { index ->
    items[index]
    null
}
