/*
 * Returns null for every index, though an index outside items still throws.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

internal class HomeMatchType(
    private val items: List<MatchItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
