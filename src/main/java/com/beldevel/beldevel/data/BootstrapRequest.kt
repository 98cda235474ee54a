/*
 * Fetches the mobile bootstrap JSON object as a Result, with a 10-second timeout.
 */
package com.beldevel.beldevel.data

import org.json.JSONObject

suspend fun TaraftarApi.bootstrapRequest(): Result<JSONObject> {
    return fetchMobileObject("bootstrap.json", timeoutMs = 10_000)
}
