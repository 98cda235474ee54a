package com.beldevel.beldevel

// Reads the item at the given index and always yields null.
internal class NullItemContentTypeFunction(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The read still throws IndexOutOfBoundsException for an out-of-range index.
        items[index]
        return null
    }
}
