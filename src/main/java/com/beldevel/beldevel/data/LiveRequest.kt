/*
 * Fetches the live matches array from the mobile feed and maps it to MatchItem entries.
 */
package com.beldevel.beldevel.data

suspend fun TaraftarApi.liveRequest(): Result<List<MatchItem>> {
    return fetchMobileArray("matches-live.json", timeoutMs = 10_000).mapCatching { json ->
        json.mapMatches()
    }
}
