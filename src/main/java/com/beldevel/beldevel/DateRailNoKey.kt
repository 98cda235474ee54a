package com.beldevel.beldevel

// Default content type for the date rail items: none.
internal object DateRailNoKey : (DateRailItem) -> Any? {
    /**
     * Returns null for every item, so all date chips share one content type.
     */
    override fun invoke(p1: DateRailItem): Any? = null
}
