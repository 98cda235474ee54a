/*
 * Converts an ApiSnapshot to and from JSON text for SnapshotCache. toJson builds nested JSONObject
 * and JSONArray trees from each list and from the World Cup settings, and toSnapshot parses them
 * back through the private list readers. Both directions depend on identical key strings, so a key
 * changed on only one side reads back as an empty value. hasUsableContent decides whether a
 * snapshot holds anything worth showing.
 */
@file:JvmName("SnapshotCacheKt")

package com.beldevel.beldevel.data

import org.json.JSONArray
import org.json.JSONObject

/**
 * Writes every snapshot field under the key that toSnapshot reads. Each list becomes an array in
 * its original order.
 */
internal fun ApiSnapshot.toJson(): JSONObject {
    return JSONObject().apply {
        put("todayMatches", todayMatches.toJsonArray { it.toJson() })
        put("liveMatches", liveMatches.toJsonArray { it.toJson() })
        put("tvGuide", tvGuide.toJsonArray { it.toJson() })
        put("news", news.toJsonArray { it.toJson() })
        put("channels", channels.toJsonArray { it.toJson() })
        put("logoDarkUrl", logoDarkUrl)
        // The settings are stored as a single nested object, not as an array.
        put("worldCupSettings", worldCupSettings.toJson())
        put("worldCupMatches", worldCupMatches.toJsonArray { it.toJson() })
    }
}

/**
 * Throws if the text is not a JSON object, which is why loadLatestSnapshot wraps the call in
 * runCatching. Missing arrays become empty lists, a missing logoDarkUrl becomes an empty string
 * and missing settings become WorldCupSettings().
 */
internal fun String.toSnapshot(): ApiSnapshot {
    val root = JSONObject(this)
    return ApiSnapshot(
        todayMatches = root.optJSONArray("todayMatches").toMatchList(),
        liveMatches = root.optJSONArray("liveMatches").toMatchList(),
        tvGuide = root.optJSONArray("tvGuide").toMatchList(),
        news = root.optJSONArray("news").toNewsList(),
        channels = root.optJSONArray("channels").toChannelList(),
        logoDarkUrl = root.optString("logoDarkUrl"),
        worldCupSettings = root.optJSONObject("worldCupSettings").toWorldCupSettings(),
        worldCupMatches = root.optJSONArray("worldCupMatches").toMatchList()
    )
}

/**
 * These keys must stay identical to the ones read in toMatchList, or cached matches come back with
 * empty fields. tvGuide and worldCupMatches also pass through here.
 */
private fun MatchItem.toJson(): JSONObject {
    return JSONObject().apply {
        put("id", id)
        put("homeTeam", homeTeam)
        put("awayTeam", awayTeam)
        put("homeLogoUrl", homeLogoUrl)
        put("awayLogoUrl", awayLogoUrl)
        put("league", league)
        put("time", time)
        put("status", status)
        put("score", score)
        put("sport", sport)
        put("channel", channel)
        put("minute", minute)
        put("leagueId", leagueId)
        put("matchDate", matchDate)
    }
}

/**
 * Mirrors toNewsList key for key.
 */
private fun NewsItem.toJson(): JSONObject {
    return JSONObject().apply {
        put("id", id)
        put("title", title)
        put("source", source)
        put("publishedAt", publishedAt)
        put("summary", summary)
        put("content", content)
        put("imageUrl", imageUrl)
        put("url", url)
    }
}

/**
 * Mirrors toChannelList key for key.
 */
private fun ChannelItem.toJson(): JSONObject {
    return JSONObject().apply {
        put("id", id)
        put("name", name)
        put("sport", sport)
        put("country", country)
        put("logoUrl", logoUrl)
        put("webUrl", webUrl)
    }
}

/**
 * Stores every settings field, plus hosts as a nested array of flag and label objects, which
 * toWorldCupSettings reads back.
 */
private fun WorldCupSettings.toJson(): JSONObject {
    return JSONObject().apply {
        put("enabled", enabled)
        put("active", active)
        put("showHomeBanner", showHomeBanner)
        put("showMobileNav", showMobileNav)
        put("showCountdownPopup", showCountdownPopup)
        put("title", title)
        put("subtitle", subtitle)
        put("description", description)
        put("badgeLabel", badgeLabel)
        put("seasonLabel", seasonLabel)
        put("ctaText", ctaText)
        put("pagePath", pagePath)
        put("badgeLogoUrl", badgeLogoUrl)
        put("kickoffAt", kickoffAt)
        put("countdownLabel", countdownLabel)
        put("startedLabel", startedLabel)
        put("leagueId", leagueId)
        put("season", season)
        put("highlightLimit", highlightLimit)
        put("updatedAt", updatedAt)
        put("hosts", hosts.toJsonArray { host -> JSONObject().apply {
            put("flag", host.flag)
            put("label", host.label)
        } })
    }
}

/**
 * Applies mapper to each element in order. An empty list still yields an empty array rather than a
 * missing key.
 */
private fun <T> List<T>.toJsonArray(mapper: (T) -> JSONObject): JSONArray {
    return JSONArray().apply {
        forEach { put(mapper(it)) }
    }
}

private fun JSONArray?.toMatchList(): List<MatchItem> {
    return buildList {
        // A key that is missing or is not an array arrives here as null from optJSONArray and
        // gives an empty list.
        if (this@toMatchList == null) return@buildList
        for (index in 0 until length()) {
            // Entries that are not objects are skipped, so an array holding an object, a number
            // and an object gives two matches. Fields absent inside an object read as empty
            // strings.
            val item = optJSONObject(index) ?: continue
            add(
                MatchItem(
                    id = item.optString("id"),
                    homeTeam = item.optString("homeTeam"),
                    awayTeam = item.optString("awayTeam"),
                    homeLogoUrl = item.optString("homeLogoUrl"),
                    awayLogoUrl = item.optString("awayLogoUrl"),
                    league = item.optString("league"),
                    time = item.optString("time"),
                    status = item.optString("status"),
                    score = item.optString("score"),
                    sport = item.optString("sport"),
                    channel = item.optString("channel"),
                    minute = item.optString("minute"),
                    leagueId = item.optString("leagueId"),
                    matchDate = item.optString("matchDate")
                )
            )
        }
    }
}

private fun JSONArray?.toNewsList(): List<NewsItem> {
    return buildList {
        // Follows the same rules as toMatchList: a null array gives an empty list, and entries
        // that are not objects are skipped.
        if (this@toNewsList == null) return@buildList
        for (index in 0 until length()) {
            val item = optJSONObject(index) ?: continue
            add(
                NewsItem(
                    id = item.optString("id"),
                    title = item.optString("title"),
                    source = item.optString("source"),
                    publishedAt = item.optString("publishedAt"),
                    summary = item.optString("summary"),
                    content = item.optString("content"),
                    imageUrl = item.optString("imageUrl"),
                    url = item.optString("url")
                )
            )
        }
    }
}

private fun JSONArray?.toChannelList(): List<ChannelItem> {
    return buildList {
        if (this@toChannelList == null) return@buildList
        for (index in 0 until length()) {
            // Non-object entries are dropped here as well, so the restored list can be shorter
            // than the stored array.
            val item = optJSONObject(index) ?: continue
            add(
                ChannelItem(
                    id = item.optString("id"),
                    name = item.optString("name"),
                    sport = item.optString("sport"),
                    country = item.optString("country"),
                    logoUrl = item.optString("logoUrl"),
                    webUrl = item.optString("webUrl")
                )
            )
        }
    }
}

/**
 * Booleans missing from the object default to false, strings default to empty and highlightLimit
 * defaults to 3.
 */
private fun JSONObject?.toWorldCupSettings(): WorldCupSettings {
    // An absent worldCupSettings object, or one that is not an object, falls back to the
    // constructor defaults rather than failing the whole parse.
    if (this == null) return WorldCupSettings()
    val hostsJson = optJSONArray("hosts")
    return WorldCupSettings(
        enabled = optBoolean("enabled"),
        active = optBoolean("active"),
        showHomeBanner = optBoolean("showHomeBanner"),
        showMobileNav = optBoolean("showMobileNav"),
        showCountdownPopup = optBoolean("showCountdownPopup"),
        title = optString("title"),
        subtitle = optString("subtitle"),
        description = optString("description"),
        badgeLabel = optString("badgeLabel"),
        seasonLabel = optString("seasonLabel"),
        ctaText = optString("ctaText"),
        pagePath = optString("pagePath"),
        badgeLogoUrl = optString("badgeLogoUrl"),
        kickoffAt = optString("kickoffAt"),
        countdownLabel = optString("countdownLabel"),
        startedLabel = optString("startedLabel"),
        leagueId = optString("leagueId"),
        season = optString("season"),
        highlightLimit = optInt("highlightLimit", 3),
        updatedAt = optString("updatedAt"),
        hosts = buildList {
            // Missing hosts yield an empty list, and host entries that are not objects are dropped
            // like list entries elsewhere.
            if (hostsJson == null) return@buildList
            for (index in 0 until hostsJson.length()) {
                val item = hostsJson.optJSONObject(index) ?: continue
                add(
                    WorldCupHost(
                        flag = item.optString("flag"),
                        label = item.optString("label")
                    )
                )
            }
        }
    )
}

/**
 * Returns true when any match list or the news list is non-empty, or logoDarkUrl is not blank.
 * Channels and worldCupSettings are ignored, so a snapshot holding only channels counts as
 * unusable.
 */
fun ApiSnapshot.hasUsableContent(): Boolean {
    return todayMatches.isNotEmpty() ||
        liveMatches.isNotEmpty() ||
        news.isNotEmpty() ||
        tvGuide.isNotEmpty() ||
        logoDarkUrl.isNotBlank() ||
        worldCupMatches.isNotEmpty()
}
