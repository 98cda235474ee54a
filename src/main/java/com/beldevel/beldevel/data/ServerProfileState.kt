/*
 * Server-side favorites, followed leagues and notifications, each empty by default.
 */
package com.beldevel.beldevel.data

data class ServerProfileState(
    val favoriteMatchIds: Set<String> = emptySet(),
    val followedLeagues: Set<String> = emptySet(),
    val notifications: List<ServerNotification> = emptyList()
)
