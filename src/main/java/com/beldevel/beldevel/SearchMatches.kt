/*
 * Runs one search and publishes the result only if the query is still the same; any API failure
 * yields an empty list.
 */
package com.beldevel.beldevel

import androidx.compose.runtime.MutableState
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.TaraftarApi

internal suspend fun searchMatches(
    api: TaraftarApi,
    requestedQuery: String,
    query: MutableState<String>,
    results: MutableState<List<MatchItem>>,
    loading: MutableState<Boolean>
) {
    val nextResults = runCatching { api.search(requestedQuery) }.getOrDefault(emptyList())
    // A stale response changes neither the results nor the loading flag.
    if (query.value == requestedQuery) {
        results.value = nextResults
        loading.value = false
    }
}
