/*
 * Maps a list index to a key computed from the index and item.
 */
package com.beldevel.beldevel

internal fun <T> HomeScreenItemsKey(
    key: (index: Int, item: T) -> Any,
    items: List<T>,
): (index: Int) -> Any {
    return { index ->
        key(index, items[index])
    }
}
