/*
 * Awaits the shared world cup request and maps its matches array; a missing array maps an empty
 * one instead of failing, while fetch or mapping errors stay failures.
 */
package com.beldevel.beldevel.data

import kotlinx.coroutines.Deferred
import org.json.JSONArray
import org.json.JSONObject

internal suspend fun worldCupMatchesRequest(
    worldCupRequest: Deferred<Result<JSONObject>>
): Result<List<MatchItem>> = worldCupRequest.await().mapCatching { worldCup ->
    worldCup.optJSONArray("matches")?.let { it.mapMatches(false) }
        ?: JSONArray().mapMatches(false)
}
