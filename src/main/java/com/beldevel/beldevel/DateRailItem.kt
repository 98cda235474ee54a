/*
 * One day in the home date rail: query date, chip label and header title.
 */
package com.beldevel.beldevel

internal data class DateRailItem(
    val date: String,
    val label: String,
    val title: String,
)
