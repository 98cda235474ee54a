/*
 * Fetches notifications for the bearer token, and yields an empty list if anything in the request
 * or parsing throws.
 */
package com.beldevel.beldevel.data

internal suspend fun notificationsRequest(api: TaraftarApi, token: String): List<ServerNotification> {
    return runCatching {
        // Asks for at most 50 entries and allows 12 seconds.
        api.requestObject("/notifications?limit=50", bearerToken = token, timeoutMs = 12_000).optJSONArray("notifications").toServerNotifications()
    }.getOrDefault(emptyList())
}
