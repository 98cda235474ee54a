/*
 * Holds a token string together with the LocalAccount it is paired with.
 */
package com.beldevel.beldevel.data

data class AuthSession(
    val token: String,
    val user: LocalAccount
)
