/*
 * Tabs of the match detail page in display order. Highlights and Compare show only fixed
 * placeholder content.
 */
package com.beldevel.beldevel

enum class MatchDetailTab(val title: String) {
    Summary("Özet"),
    LiveTracker("Canlı Takip"),
    Forum("Forum"),
    Lineup("Kadro"),
    Stats("İstatistikler"),
    Highlights("Highlights"),
    Compare("Karşılaştırma")
}
