/*
 * Requests the news feed with a limit of 20 and maps the array to NewsItem objects.
 */
package com.beldevel.beldevel.data

suspend fun TaraftarApi.newsRequest(): Result<List<NewsItem>> {
    return fetchMobileArray("news.json?limit=20", timeoutMs = 10_000).mapCatching { json ->
        json.mapNews()
    }
}
