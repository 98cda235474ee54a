/*
 * Holds one match's display fields, all as plain strings.
 */
package com.beldevel.beldevel.data

/**
 * Equality, hashing and copy cover all fourteen properties; minute, leagueId and matchDate default
 * to empty when omitted.
 */
data class MatchItem(
    val id: String,
    val homeTeam: String,
    val awayTeam: String,
    val homeLogoUrl: String,
    val awayLogoUrl: String,
    val league: String,
    val time: String,
    val status: String,
    val score: String,
    val sport: String,
    val channel: String,
    val minute: String = "",
    val leagueId: String = "",
    val matchDate: String = ""
)
