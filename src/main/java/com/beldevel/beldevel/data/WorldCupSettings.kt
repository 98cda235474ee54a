/*
 * Holds World Cup module settings as an immutable value whose defaults are false flags, blank
 * strings, a highlight limit of three and no hosts, and derives module visibility from two of
 * those flags.
 */
package com.beldevel.beldevel.data

data class WorldCupSettings(
    val enabled: Boolean = false,
    val active: Boolean = false,
    val showHomeBanner: Boolean = false,
    val showMobileNav: Boolean = false,
    val showCountdownPopup: Boolean = false,
    val title: String = "",
    val subtitle: String = "",
    val description: String = "",
    val badgeLabel: String = "",
    val seasonLabel: String = "",
    val ctaText: String = "",
    val pagePath: String = "",
    val badgeLogoUrl: String = "",
    val kickoffAt: String = "",
    val countdownLabel: String = "",
    val startedLabel: String = "",
    val leagueId: String = "",
    val season: String = "",
    val highlightLimit: Int = 3,
    val updatedAt: String = "",
    val hosts: List<WorldCupHost> = emptyList()
) {
    /**
     * Recomputed on each read; true only when enabled and active are both true, whatever the three
     * show flags say.
     */
    val showModule: Boolean
        get() = enabled && active
}
