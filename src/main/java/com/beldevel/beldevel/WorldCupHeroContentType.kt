/*
 * Maps a lazy-list index to its match, then to that match's content type.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

internal class WorldCupHeroContentType(
    private val contentType: Function1<MatchItem, Any?>,
    private val items: List<MatchItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
