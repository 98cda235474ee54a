/*
 * Binds one match to the favorite-toggle callback as a no-argument handler that passes it along.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchItem

internal class WorldCupScreenFavoriteToggle(
    private val onFavoriteToggle: Function1<MatchItem, Unit>,
    private val item: MatchItem
) : Function0<Unit> {
    override fun invoke() {
        onFavoriteToggle.invoke(item)
    }
}
