/*
 * One news entry; content, imageUrl and url default to empty strings.
 */
package com.beldevel.beldevel.data

data class NewsItem(
    val id: String,
    val title: String,
    val source: String,
    val publishedAt: String,
    val summary: String,
    val content: String = "",
    val imageUrl: String = "",
    val url: String = ""
)
