/*
 * Holds one match-tracker snapshot: flags, status, ball position, attack details, events and embed
 * data.
 */
package com.beldevel.beldevel.data

/**
 * ballX and ballY are nullable, allowing a snapshot without a ball position; the flags and embed
 * fields have defaults.
 */
data class MatchTracker(
    val available: Boolean = true,
    val cachePending: Boolean = false,
    val isLive: Boolean = false,
    val status: String,
    val minute: String,
    val ballX: Float?,
    val ballY: Float?,
    val possession: String,
    val attackingTeam: String,
    val attackSide: String,
    val attackLabel: String,
    val events: List<TimelineItem>,
    val embedUrl: String = "",
    val mobileEmbedUrl: String = "",
    val embedHtmlMobile: String = "",
    val version: String = ""
)
