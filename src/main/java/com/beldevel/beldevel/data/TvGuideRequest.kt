/*
 * Maps the mobile tv-guide feed to matches; fetch or mapping errors become a failed Result.
 */
package com.beldevel.beldevel.data

internal fun TaraftarApi.tvGuideRequest(): Result<List<MatchItem>> =
    fetchMobileArray("tv-guide.json", 10000).mapCatching { it.mapMatches() }
