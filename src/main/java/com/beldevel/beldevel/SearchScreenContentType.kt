package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

/**
 * Every index yields null, so all rows share one content type.
 */
internal class SearchScreenContentType(
    private val items: List<MatchItem>
) : (Int) -> Any? {
    // Items carry no content type; the lookup still touches the list index.
    override fun invoke(index: Int): Any? {
        // An out-of-range index throws here instead of quietly returning null.
        items[index]
        return null
    }
}
