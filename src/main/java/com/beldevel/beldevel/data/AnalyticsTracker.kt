/*
 * Sends app events to Firebase Analytics as string parameters. Each public method picks an event
 * name and key/value pairs; match events go through logMatch, which prepends the match's id,
 * teams, league, score, status and minute. All named events then pass through log, which cleans
 * names and values and drops any pair whose key or value is blank. Screen views skip log and go
 * out directly under the library's screen-view event.
 */
package com.beldevel.beldevel.data

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker(context: Context) {
    private val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

    fun screen(name: String) {
        // Only the screen name is cleaned here (trimmed, cut to 100 characters); the event name is
        // the library constant.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, cleanValue(name))
        })
    }

    fun tabOpen(tab: String) = log("tab_open", "tab" to tab)
    fun searchOpen() = log("search_open")
    fun notificationsOpen() = log("notifications_open")
    fun notificationOpen(match: MatchItem) = logMatch("notification_open", match)
    /**
     * With the default empty source, log drops the source parameter entirely.
     */
    fun matchOpen(match: MatchItem, source: String = "") = logMatch("match_open", match, "source" to source)
    fun favoriteToggle(match: MatchItem, added: Boolean) = logMatch(if (added) "favorite_add" else "favorite_remove", match)
    fun favoriteRequiresLogin(match: MatchItem) = logMatch("favorite_requires_login", match)
    fun favoriteSyncFailed(match: MatchItem, added: Boolean, reason: String) =
        logMatch("favorite_sync_failed", match, "action" to if (added) "add" else "remove", "reason" to reason)
    fun newsOpen(news: NewsItem, source: String = "") =
        log("news_open", "news_id" to news.id, "title" to news.title, "source_name" to news.source, "source" to source)
    fun newsSwipe(direction: String, news: NewsItem) =
        log("news_swipe", "direction" to direction, "news_id" to news.id, "title" to news.title)
    fun channelOpen(match: MatchItem, channel: ChannelItem) =
        logMatch("channel_open", match, "channel" to channel.name, "country" to channel.country, "sport" to channel.sport)
    fun forumOpen(match: MatchItem) = logMatch("forum_open", match)
    fun forumPost(match: MatchItem) = logMatch("forum_post", match)
    fun authSuccess(method: String, mode: String) = log("auth_success", "method" to method, "mode" to mode)
    fun authFailed(method: String, mode: String, reason: String) =
        log("auth_failed", "method" to method, "mode" to mode, "reason" to reason)
    fun logout() = log("logout")
    /**
     * Booleans travel as the strings "true" or "false", since log accepts only string pairs.
     */
    fun notificationPermission(granted: Boolean) = log("notification_permission", "granted" to granted.toString())
    fun notificationToggle(enabled: Boolean) = log("notification_toggle", "enabled" to enabled.toString())
    fun worldCupOpen(source: String) = log("world_cup_open", "source" to source)

    /**
     * Extras are added after the match fields, so an extra reusing one of those keys would replace
     * that field in the bundle.
     */
    private fun logMatch(eventName: String, match: MatchItem, vararg extra: Pair<String, String>) {
        log(
            eventName,
            "match_id" to match.id,
            "home_team" to match.homeTeam,
            "away_team" to match.awayTeam,
            "league" to match.league,
            "score" to match.score,
            "status" to match.status,
            "minute" to match.minute,
            *extra
        )
    }

    private fun log(eventName: String, vararg params: Pair<String, String>) {
        // A name such as "tab-open!" becomes "tabopen"; one with no letters, digits or underscores
        // becomes "value".
        val cleanedEvent = cleanName(eventName)
        val bundle = Bundle().apply {
            // Keys are cleaned after the blank check, so two keys that clean to the same name
            // collide and the later value is kept.
            params.forEach { (key, value) ->
                if (key.isNotBlank() && value.isNotBlank()) putString(cleanName(key), cleanValue(value))
            }
        }
        firebaseAnalytics.logEvent(cleanedEvent, bundle)
    }
}
