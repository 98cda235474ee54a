/*
 * This returns null for any item, so every item shares one content type.
 */
package com.beldevel.beldevel

object SportsRailNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
