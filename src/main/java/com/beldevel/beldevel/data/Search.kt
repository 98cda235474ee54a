/*
 * Searches events by URL-encoded text, so spaces and ampersands stay inside the q parameter, and
 * maps the results to matches.
 */
package com.beldevel.beldevel.data

import java.net.URLEncoder

fun TaraftarApi.search(query: String): List<MatchItem> {
    val encoded = URLEncoder.encode(query, "UTF-8")
    val events = getArray("/matches/search/events?q=$encoded")
    return events.mapMatches()
}
