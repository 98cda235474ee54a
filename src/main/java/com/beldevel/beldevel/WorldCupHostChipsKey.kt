/*
 * Maps a lazy-list index to its host, then to the key the supplied lambda gives it.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.WorldCupHost

internal class WorldCupHostChipsKey(
    private val key: Function1<WorldCupHost, Any>,
    private val items: List<WorldCupHost>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items.get(index))
    }
}
