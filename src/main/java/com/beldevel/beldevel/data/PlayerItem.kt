/*
 * One player's name, position, number and team, each stored as text.
 */
package com.beldevel.beldevel.data

data class PlayerItem(
    val name: String,
    val position: String,
    val number: String,
    val team: String
)
