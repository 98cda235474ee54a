/*
 * Maps a lazy-list index to a key built from both that index and its match.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

internal class HomeMatchKey(
    private val key: (Int, MatchItem) -> Any,
    private val items: List<MatchItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return key(index, item)
    }
}
