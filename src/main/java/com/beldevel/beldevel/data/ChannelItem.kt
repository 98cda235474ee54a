/*
 * A channel entry whose logo and web URLs default to empty strings.
 */
package com.beldevel.beldevel.data

data class ChannelItem(
    val id: String,
    val name: String,
    val sport: String,
    val country: String,
    val logoUrl: String = "",
    val webUrl: String = ""
)
