/*
 * Loads the TV guide array and extracts channel items, so an exception thrown during extraction
 * becomes a failed Result.
 */
package com.beldevel.beldevel.data

suspend fun TaraftarApi.channelsRequest(): Result<List<ChannelItem>> {
    return fetchMobileArray("tv-guide.json", timeoutMs = 10_000).mapCatching { json ->
        json.extractMatchChannels()
    }
}
