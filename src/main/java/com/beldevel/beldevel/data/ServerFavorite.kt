/*
 * One server-side favorite match; every field, the date included, is a plain string.
 */
package com.beldevel.beldevel.data

data class ServerFavorite(
    val matchId: String,
    val sport: String,
    val matchName: String,
    val matchDate: String
)
