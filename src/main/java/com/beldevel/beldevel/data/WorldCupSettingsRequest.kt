package com.beldevel.beldevel.data

import kotlinx.coroutines.Deferred
import org.json.JSONObject

internal suspend fun worldCupSettingsRequest(
    bootstrapRequest: Deferred<Result<JSONObject>>,
    worldCupRequest: Deferred<Result<JSONObject>>
): Result<WorldCupSettings> {
    // A bootstrap without "worldCupSettings" still succeeds with defaults, so the fallback runs
    // only on fetch or mapping errors.
    val fromBootstrap = bootstrapRequest.await().mapCatching { bootstrap ->
        bootstrap.optJSONObject("worldCupSettings")?.let(JSONObject::mapWorldCupSettings)
            ?: WorldCupSettings()
    }
    // Falls back to the world cup feed only when the bootstrap data could not be used
    return if (fromBootstrap.isSuccess) fromBootstrap else runCatching {
        // getOrThrow turns a failed feed into this Result's failure.
        val worldCup = worldCupRequest.await().getOrThrow()
        worldCup.optJSONObject("settings")?.let(JSONObject::mapWorldCupSettings) ?: WorldCupSettings()
    }
}
