/*
 * Awaits a shared bootstrap Deferred and takes the dark logo URL from its branding object, so a
 * failed bootstrap passes through as the same failure.
 */
package com.beldevel.beldevel.data

import kotlinx.coroutines.Deferred
import org.json.JSONObject

suspend fun logoRequest(bootstrapRequest: Deferred<Result<JSONObject>>): Result<String> {
    return bootstrapRequest.await().mapCatching { bootstrap ->
        val branding = bootstrap.optJSONObject("branding")
        // A missing branding object or logoDarkUrl field becomes an empty string before it is
        // sanitized.
        branding?.text("logoDarkUrl").orEmpty().sanitizeMediaUrl()
    }
}
