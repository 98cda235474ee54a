/*
 * Fetches the world cup feed object whose Result the matches and settings readers await.
 */
package com.beldevel.beldevel.data

import org.json.JSONObject

internal fun TaraftarApi.worldCupRequest(): Result<JSONObject> =
    fetchMobileObject("world-cup.json", 10000)
