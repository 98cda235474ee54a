/*
 * Maps a lazy-list index to its match, then to the key that match yields.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

internal class WorldCupHeroKey(
    private val key: Function1<MatchItem, Any>,
    private val items: List<MatchItem>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
