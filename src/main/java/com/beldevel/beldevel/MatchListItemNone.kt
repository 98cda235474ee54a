package com.beldevel.beldevel

// Content type lookup: every item has a null content type.
internal class MatchListItemNone(private val items: List<Any?>) : (Int) -> Any? {
    /**
     * The item is discarded, but an out-of-range index still throws.
     */
    override fun invoke(index: Int) = items[index].let { null }
}
