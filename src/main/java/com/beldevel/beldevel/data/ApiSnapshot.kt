/*
 * Holds the match lists, news, channels, logo URL and World Cup data from one load; later fields
 * default to empty.
 */
package com.beldevel.beldevel.data

data class ApiSnapshot(
    val todayMatches: List<MatchItem>,
    val liveMatches: List<MatchItem>,
    val tvGuide: List<MatchItem>,
    val news: List<NewsItem>,
    val channels: List<ChannelItem>,
    val logoDarkUrl: String = "",
    val worldCupSettings: WorldCupSettings = WorldCupSettings(),
    val worldCupMatches: List<MatchItem> = emptyList()
)
