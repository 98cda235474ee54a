/*
 * Posts a match as a favorite to /favorites with the given token, sending a JSON body built from
 * the match's id, sport, team names and server-formatted date.
 */
package com.beldevel.beldevel.data

import org.json.JSONObject

suspend fun TaraftarApi.addFavoriteRequest(match: MatchItem, token: String): Unit {
    val body = JSONObject().apply {
        put("matchId", match.id)
        // A blank sport, not just an empty one, is sent as Soccer.
        put("sport", match.sport.ifBlank { "Soccer" })
        put("matchName", "${match.homeTeam} - ${match.awayTeam}")
        put("matchDate", match.matchDateForServer())
    }
    try {
        requestObject("/favorites", "POST", body, token, 12_000)
    } catch (error: Throwable) {
        // An HTTP 409 (conflict) response is ignored; any other failure is rethrown.
        if (error.message?.contains("HTTP 409") != true) throw error
    }
}
