/*
 * A server notification. Only id, type, title and body are required; the other fields default to
 * empty or unread.
 */
package com.beldevel.beldevel.data

data class ServerNotification(
    val id: String,
    val type: String,
    val title: String,
    val body: String,
    val link: String = "",
    val matchId: String = "",
    val read: Boolean = false,
    val createdAt: String = ""
)
