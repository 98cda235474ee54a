package com.beldevel.beldevel

// Default content type for the date rail items: none.
internal object DateRailNoContentType : (DateRailItem) -> Any? {
    /**
     * Returns null for every item, so all date chips share one content type.
     */
    override fun invoke(item: DateRailItem): Any? = null
}
