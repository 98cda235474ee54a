/*
 * Reads World Cup settings from the older site endpoint, and a response without a settings object
 * yields default WorldCupSettings rather than a failure.
 */
package com.beldevel.beldevel.data

suspend fun TaraftarApi.legacyWorldCupSettingsRequest(): Result<WorldCupSettings> {
    return fetchObject("/site/world-cup", timeoutMs = 8_000).mapCatching { json ->
        json.optJSONObject("settings")?.let { it.mapWorldCupSettings() } ?: WorldCupSettings()
    }
}
