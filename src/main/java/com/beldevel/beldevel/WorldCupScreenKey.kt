/*
 * Maps a lazy-list index to a key built from both that index and its match.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

internal class WorldCupScreenKey(
    private val key: Function2<Int, MatchItem, Any>,
    private val items: List<MatchItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items.get(index))
    }
}
