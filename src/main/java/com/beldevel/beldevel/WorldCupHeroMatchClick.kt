/*
 * Binds one match to a click callback, giving a no-argument handler that reports that match.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

internal class WorldCupHeroMatchClick(
    private val onMatchClick: Function1<MatchItem, Unit>,
    private val match: MatchItem
) : Function0<Unit> {
    override fun invoke() {
        onMatchClick.invoke(match)
    }
}
