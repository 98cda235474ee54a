package com.beldevel.beldevel.data

/**
 * What ProfileStore.load() reads back; serverNotifications come from the server only and are never
 * stored.
 */
data class ProfileState(
    val account: LocalAccount? = null,
    val loggedIn: Boolean = false,
    val favoriteMatchIds: Set<String> = emptySet(),
    val followedLeagues: Set<String> = emptySet(),
    val notificationsEnabled: Boolean = false,
    val serverNotifications: List<ServerNotification> = emptyList()
)
