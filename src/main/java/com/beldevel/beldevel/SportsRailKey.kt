/*
 * Turns a key function that takes an item into one that takes an index, by reading that index from
 * the captured list.
 */
package com.beldevel.beldevel

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class SportsRailKey(
    private val key: (Triple<String, ImageVector, Color>) -> Any,
    private val items: List<Triple<String, ImageVector, Color>>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
