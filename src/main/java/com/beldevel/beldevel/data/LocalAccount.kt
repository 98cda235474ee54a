/*
 * Immutable account record whose fields all default to empty strings or false, except provider,
 * which defaults to "local".
 */
package com.beldevel.beldevel.data

data class LocalAccount(
    val name: String = "",
    val email: String = "",
    val password: String = "",
    val provider: String = "local",
    val username: String = "",
    val authToken: String = "",
    val favoriteTeam: String = "",
    val forumBanned: Boolean = false,
)
