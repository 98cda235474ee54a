@file:JvmName("AnalyticsTrackerKt")

package com.beldevel.beldevel.data

// Keeps only letters, digits and underscores, limited to 40 characters.
internal fun cleanName(name: String): String = name
    .filter { it.isLetterOrDigit() || it == '_' }
    .take(40)
    .ifBlank { "value" }

/**
 * Trimming happens before the cut, so padding doesn't use up the 100 characters.
 */
internal fun cleanValue(value: String): String = value.trim().take(100)
