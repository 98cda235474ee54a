/*
 * Turns a two-argument key function into an index-only one using the match there.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

internal class SearchScreenKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: List<MatchItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
