/*
 * Turns an index into a key by passing both the index and its item to key.
 */
package com.beldevel.beldevel

internal class ItemKeyFunction(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
