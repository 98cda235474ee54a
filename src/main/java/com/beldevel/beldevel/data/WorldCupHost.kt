/*
 * Pairs a World Cup host's flag with its display label.
 */
package com.beldevel.beldevel.data

data class WorldCupHost(
    val flag: String,
    val label: String
)
