/*
 * One named statistic with home and away values, both kept as strings.
 */
package com.beldevel.beldevel.data

data class StatItem(
    val name: String,
    val home: String,
    val away: String
)
