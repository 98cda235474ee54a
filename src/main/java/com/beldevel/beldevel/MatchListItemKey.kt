/*
 * Adapts a two-argument key function to an index-only lookup by reading items[index].
 */
package com.beldevel.beldevel

internal class MatchListItemKey(private val key: (Int, Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = key(index, items[index])
}
