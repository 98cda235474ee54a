/*
 * Fetches today's matches array with a longer 15-second timeout and maps it to MatchItem entries.
 */
package com.beldevel.beldevel.data

suspend fun TaraftarApi.todayRequest(): Result<List<MatchItem>> {
    return fetchMobileArray("matches-today.json", timeoutMs = 15_000).mapCatching { json ->
        json.mapMatches()
    }
}
