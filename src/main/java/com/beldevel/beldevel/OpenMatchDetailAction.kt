/*
 * Fetches a match's detail from the API. On success it saves the detail to the cache and publishes
 * a Ready state. On failure it publishes Failed only when no cached detail was supplied, leaving
 * any state already set from the cache unchanged.
 */
package com.beldevel.beldevel

import androidx.compose.runtime.MutableState
import com.beldevel.beldevel.data.MatchDetail
import com.beldevel.beldevel.data.MatchDetailCache
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.TaraftarApi

internal class OpenMatchDetailAction(
    private val api: TaraftarApi,
    private val match: MatchItem,
    private val matchDetailCache: MatchDetailCache,
    private val detailState: MutableState<MatchDetailState>,
    private val cachedDetail: MatchDetail?,
) {
    suspend operator fun invoke() {
        api.runCatching { matchDetail(match) }
            .onSuccess {
                // Saving comes first, so the cache already holds the detail by the time observers
                // see Ready.
                matchDetailCache.save(it)
                setDetailState(detailState, MatchDetailState.Ready(it))
            }
            .onFailure {
                // cachedDetail is fixed when the object is built and is not read again from
                // matchDetailCache.
                if (cachedDetail == null) {
                    setDetailState(
                        detailState,
                        MatchDetailState.Failed(it.message ?: "Detay alınamadı"),
                    )
                }
            }
    }
}
