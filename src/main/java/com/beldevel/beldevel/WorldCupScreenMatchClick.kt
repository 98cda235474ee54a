/*
 * Binds one match to the click callback, giving a no-argument handler that reports that item.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

internal class WorldCupScreenMatchClick(
    private val onMatchClick: Function1<MatchItem, Unit>,
    private val item: MatchItem
) : Function0<Unit> {
    override fun invoke() {
        onMatchClick.invoke(item)
    }
}
