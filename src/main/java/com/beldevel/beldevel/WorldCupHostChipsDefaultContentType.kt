package com.beldevel.beldevel

// Default content type of the host chips list: none.
internal object WorldCupHostChipsDefaultContentType : Function1<Any?, Void?> {
    /**
     * Returns null for every host, so all chips share one content type.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
