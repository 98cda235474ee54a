package com.beldevel.beldevel

// Default content type of the hero list: none.
internal object WorldCupHeroDefaultContentType : Function1<Any?, Void?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
