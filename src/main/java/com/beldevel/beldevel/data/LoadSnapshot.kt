/*
 * Builds a single LoadState by starting every content request at once as coroutines in the
 * caller's scope and then collecting their results. Each request result is treated as a Kotlin
 * Result, so a failed or empty request is replaced by a fallback instead of stopping the load. The
 * outcome is Ready when any of four primary requests succeeds, and Failed otherwise.
 */
package com.beldevel.beldevel.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.buildLoadState(api: TaraftarApi): LoadState {
    val bootRequest = async { api.bootstrapRequest() }
    val todayRequest = async { api.todayRequest() }
    val liveRequest = async { api.liveRequest() }
    val tvGuideRequest = async { api.tvGuideRequest() }
    val newsRequest = async { api.newsRequest() }
    val worldCupNewsRequest = async { api.worldCupRequest() }
    // These three helpers get the Deferred handles of earlier requests rather than their results,
    // so they start right away and do their waiting inside.
    val logoRequest = async { logoRequest(bootRequest) }
    val worldCupSettingsRequest = async { worldCupSettingsRequest(bootRequest, worldCupNewsRequest) }
    val worldCupRequest = async { worldCupMatchesRequest(worldCupNewsRequest) }
    val channelsRequest = async { api.channelsRequest() }
    val legacyWorldCupSettingsRequest = async { api.legacyWorldCupSettingsRequest() }

    // The legacy request always runs, but it is read only when the newer settings fail. If both
    // fail, default WorldCupSettings() is used.
    val settings = worldCupSettingsRequest.await().getOrElse {
        legacyWorldCupSettingsRequest.await().getOrElse { WorldCupSettings() }
    }
    val todayResult = todayRequest.await()
    val liveResult = liveRequest.await()
    val tvGuideResult = tvGuideRequest.await()
    val newsResult = newsRequest.await()
    val channelsResult = channelsRequest.await()
    val logoResult = logoRequest.await()
    val worldCupResult = worldCupRequest.await()
    val todayMatches = todayResult.getOrDefault(emptyList())
    // A failed or empty live result falls back to today's live matches. Today's list then falls
    // back to this live list.
    val liveMatches = liveResult.getOrDefault(emptyList()).ifEmpty { todayMatches.filter { it.isLiveMatch() } }
    val visibleTodayMatches = todayMatches.ifEmpty { liveMatches }
    val guideMatches = tvGuideResult.getOrDefault(emptyList()).ifEmpty {
        (liveMatches + todayMatches).distinctBy { it.id }.filter { it.hasTurkishBroadcastInfo() }
    }
    val snapshot = ApiSnapshot(
        todayMatches = visibleTodayMatches,
        liveMatches = liveMatches,
        tvGuide = guideMatches,
        news = newsResult.getOrDefault(emptyList()),
        channels = channelsResult.getOrDefault(emptyList()),
        logoDarkUrl = logoResult.getOrDefault("").ifBlank { sampleSnapshot.logoDarkUrl },
        worldCupSettings = settings,
        worldCupMatches = worldCupResult.getOrDefault(emptyList()),
    )
    // TV guide, logo and World Cup results don't count here. A run where only the guide succeeds
    // still ends as Failed.
    val hasPrimaryContent = (
        todayResult.isSuccess ||
            liveResult.isSuccess ||
            newsResult.isSuccess ||
            channelsResult.isSuccess
        )

    return if (hasPrimaryContent) {
        LoadState.Ready(snapshot)
    } else {
        val message = buildFailureMessage(
            listOf(
                "bugunun maclari" to todayResult,
                "canli maclar" to liveResult,
                "haberler" to newsResult,
                "kanallar" to channelsResult,
            ),
        )
        // Failed still carries the snapshot, passed through withFallbacks().
        LoadState.Failed(message, snapshot.withFallbacks())
    }
}
