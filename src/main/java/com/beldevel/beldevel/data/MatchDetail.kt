/*
 * Bundles one match's summary with its venue, round, timeline, stats, both lineups, channels and
 * optional live-tracker data in one immutable value.
 */
package com.beldevel.beldevel.data

data class MatchDetail(
    val match: MatchItem,
    val venue: String,
    val round: String,
    val timeline: List<TimelineItem>,
    val stats: List<StatItem>,
    val homeLineup: List<PlayerItem>,
    val awayLineup: List<PlayerItem>,
    val channels: List<ChannelItem>,
    val trackerAvailable: Boolean = false,
    val sportmonksFixtureId: String = "",
    val tracker: MatchTracker? = null
)
