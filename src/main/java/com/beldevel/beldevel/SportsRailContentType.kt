/*
 * Turns a content-type function that takes an item into one that takes an index, by reading that
 * index from the captured item list.
 */
package com.beldevel.beldevel

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class SportsRailContentType(
    private val contentType: (Triple<String, ImageVector, Color>) -> Any?,
    private val items: List<Triple<String, ImageVector, Color>>
) : (Int) -> Any? {
    /**
     * Indexes the list directly, so an index outside items throws instead of returning null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
