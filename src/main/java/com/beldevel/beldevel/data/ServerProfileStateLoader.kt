/*
 * Builds the server profile state for one token by loading favorites and notifications at the same
 * time.
 */
package com.beldevel.beldevel.data

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

suspend fun serverProfileState(
    api: TaraftarApi,
    token: String
): ServerProfileState = coroutineScope {
    // A blank token skips both requests and returns the default state.
    if (token.isBlank()) return@coroutineScope ServerProfileState()

    val favorites = async { api.favoritesRequest(token) }
    val notifications = async { notificationsRequest(api, token) }

    ServerProfileState(
        favoriteMatchIds = favorites.await(),
        followedLeagues = emptySet(),
        notifications = notifications.await()
    )
}
