/*
 * Loads the user's favorite match ids with a bearer token and drops blank ids; any failure at all
 * yields an empty set.
 */
package com.beldevel.beldevel.data

internal fun TaraftarApi.favoritesRequest(token: String): Set<String> = runCatching {
    requestObject("/favorites", bearerToken = token, timeoutMs = 12000)
        .optJSONArray("favorites")
        .toServerFavorites()
        .map { it.matchId }
        .filter { it.isNotBlank() }
        .toSet()
}.getOrDefault(emptySet())
