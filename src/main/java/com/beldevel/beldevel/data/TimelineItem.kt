/*
 * Holds one timeline event's minute, type, detail and team as plain strings.
 */
package com.beldevel.beldevel.data

data class TimelineItem(
    val minute: String,
    val type: String,
    val detail: String,
    val team: String
)
