/*
 * Maps a lazy-list index to its host, then to the content type the supplied lambda gives it.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.WorldCupHost

internal class WorldCupHostChipsContentType(
    private val contentType: Function1<WorldCupHost, Any?>,
    private val items: List<WorldCupHost>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
