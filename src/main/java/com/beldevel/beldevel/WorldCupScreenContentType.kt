package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

// Content type of the World Cup list: looks the item up but gives no type.
internal class WorldCupScreenContentType(private val items: List<MatchItem>) : Function1<Int, Any?> {
    /**
     * The list read still throws for an index out of range, and every item gets a null content
     * type.
     */
    override fun invoke(index: Int): Any? {
        items.get(index)
        return null
    }
}
