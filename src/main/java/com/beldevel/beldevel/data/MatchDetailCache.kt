/*
 * Stores MatchDetail values in private SharedPreferences as JSON strings keyed by the trimmed
 * match id, and rebuilds them when read. save serializes through the private toJson and
 * toCachedJson helpers, and load parses through toMatchDetail and the null-tolerant list readers.
 * The key names written must therefore match the names read back. Missing fields come back as
 * empty strings, false or empty lists rather than failing. A stored string that cannot be parsed
 * yields null.
 */
package com.beldevel.beldevel.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class MatchDetailCache(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Returns null for a blank id, for a missing entry, or for stored text that fails to parse, so
     * callers treat each of these as a cache miss.
     */
    fun load(matchId: String): MatchDetail? {
        if (matchId.isBlank()) return null
        val raw = prefs.getString(detailKey(matchId), null) ?: return null
        return runCatching { raw.toMatchDetail() }.getOrNull()
    }

    /**
     * Writes the JSON and a wall-clock save timestamp in one editor, and apply commits them
     * asynchronously. A detail whose match id is blank is not stored, just as load never looks up
     * a blank id.
     */
    fun save(detail: MatchDetail) {
        val matchId = detail.match.id
        if (matchId.isBlank()) return
        prefs.edit()
            .putString(detailKey(matchId), detail.toJson().toString())
            .putLong(savedAtKey(matchId), System.currentTimeMillis())
            .apply()
    }

    /**
     * Trimming makes ids that differ only by surrounding whitespace, such as " 42" and "42", share
     * one entry.
     */
    private fun detailKey(matchId: String) = "detail_${matchId.trim()}"

    private fun savedAtKey(matchId: String) = "detail_saved_${matchId.trim()}"

    private companion object {
        const val PREFS_NAME = "taraftar_match_detail_cache"
    }
}

/**
 * Each field is read with an opt accessor, so an absent key gives an empty string, false or an
 * empty list. Only text that is not a JSON object throws here, and load catches that.
 */
internal fun String.toMatchDetail(): MatchDetail {
    val json = JSONObject(this)
    return MatchDetail(
        match = json.optJSONObject("match").toMatchItem(),
        venue = json.optString("venue"),
        round = json.optString("round"),
        timeline = json.optJSONArray("timeline").toTimelineList(),
        stats = json.optJSONArray("stats").toStatList(),
        homeLineup = json.optJSONArray("homeLineup").toPlayerList(),
        awayLineup = json.optJSONArray("awayLineup").toPlayerList(),
        channels = json.optJSONArray("channels").toCachedChannelList(),
        trackerAvailable = json.optBoolean("trackerAvailable"),
        sportmonksFixtureId = json.optString("sportmonksFixtureId"),
        tracker = json.optJSONObject("tracker").toMatchTracker()
    )
}

private fun MatchDetail.toJson(): JSONObject = JSONObject().apply {
    put("match", match.toCachedJson())
    put("venue", venue)
    put("round", round)
    put("timeline", timeline.toCachedJsonArray { it.toJson() })
    put("stats", stats.toCachedJsonArray { it.toJson() })
    put("homeLineup", homeLineup.toCachedJsonArray { it.toJson() })
    put("awayLineup", awayLineup.toCachedJsonArray { it.toJson() })
    put("channels", channels.toCachedJsonArray { it.toCachedJson() })
    put("trackerAvailable", trackerAvailable)
    put("sportmonksFixtureId", sportmonksFixtureId)
    // When tracker is null, org.json's put with a null value removes the key. On reading,
    // optJSONObject then returns null, so the tracker stays null.
    put("tracker", tracker?.toJson())
}

private fun MatchItem.toCachedJson(): JSONObject = JSONObject().apply {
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

private fun ChannelItem.toCachedJson(): JSONObject = JSONObject().apply {
    put("id", id)
    put("name", name)
    put("sport", sport)
    put("country", country)
    put("logoUrl", logoUrl)
    put("webUrl", webUrl)
}

private fun TimelineItem.toJson(): JSONObject = JSONObject().apply {
    put("minute", minute)
    put("type", type)
    put("detail", detail)
    put("team", team)
}

private fun StatItem.toJson(): JSONObject = JSONObject().apply {
    put("name", name)
    put("home", home)
    put("away", away)
}

private fun PlayerItem.toJson(): JSONObject = JSONObject().apply {
    put("name", name)
    put("position", position)
    put("number", number)
    put("team", team)
}

private fun MatchTracker.toJson(): JSONObject = JSONObject().apply {
    put("available", available)
    put("cachePending", cachePending)
    put("isLive", isLive)
    put("status", status)
    put("minute", minute)
    // A null ballX or ballY also leaves its key out. toMatchTracker checks for the key with has()
    // and restores null instead of inventing a coordinate.
    put("ballX", ballX)
    put("ballY", ballY)
    put("possession", possession)
    put("attackingTeam", attackingTeam)
    put("attackSide", attackSide)
    put("attackLabel", attackLabel)
    put("events", events.toCachedJsonArray { it.toJson() })
    put("embedUrl", embedUrl)
    put("mobileEmbedUrl", mobileEmbedUrl)
    put("embedHtmlMobile", embedHtmlMobile)
    put("version", version)
}

/**
 * Maps the elements in list order, so each array position matches its place in the original list.
 */
private fun <T> List<T>.toCachedJsonArray(mapper: (T) -> JSONObject): JSONArray = JSONArray().also { array ->
    forEach { array.put(mapper(it)) }
}

/**
 * A missing match object yields a MatchItem built from empty strings rather than null.
 */
private fun JSONObject?.toMatchItem(): MatchItem = if (this == null) {
    MatchItem("", "", "", "", "", "", "", "", "", "", "")
} else {
    MatchItem(
        id = optString("id"),
        homeTeam = optString("homeTeam"),
        awayTeam = optString("awayTeam"),
        homeLogoUrl = optString("homeLogoUrl"),
        awayLogoUrl = optString("awayLogoUrl"),
        league = optString("league"),
        time = optString("time"),
        status = optString("status"),
        score = optString("score"),
        sport = optString("sport"),
        channel = optString("channel"),
        minute = optString("minute"),
        leagueId = optString("leagueId"),
        matchDate = optString("matchDate")
    )
}

/**
 * Returns null when no tracker object was stored. If its key is absent, available defaults to
 * true, while cachePending and isLive default to false.
 */
private fun JSONObject?.toMatchTracker(): MatchTracker? = if (this == null) null else MatchTracker(
    available = optBoolean("available", true),
    cachePending = optBoolean("cachePending", false),
    isLive = optBoolean("isLive", false),
    status = optString("status"),
    minute = optString("minute"),
    ballX = if (has("ballX")) optDouble("ballX").toFloat() else null,
    ballY = if (has("ballY")) optDouble("ballY").toFloat() else null,
    possession = optString("possession"),
    attackingTeam = optString("attackingTeam"),
    attackSide = optString("attackSide"),
    attackLabel = optString("attackLabel"),
    events = optJSONArray("events").toTimelineList(),
    embedUrl = optString("embedUrl"),
    mobileEmbedUrl = optString("mobileEmbedUrl"),
    embedHtmlMobile = optString("embedHtmlMobile"),
    version = optString("version")
)

/**
 * A null array gives an empty list. Entries that are not JSON objects are skipped, so the list can
 * be shorter than the array; for example, [{...}, 5, {...}] yields two items.
 */
private fun org.json.JSONArray?.toTimelineList(): List<TimelineItem> = buildList {
    if (this@toTimelineList == null) return@buildList
    repeat(length()) { index ->
        val item = optJSONObject(index) ?: return@repeat
        add(TimelineItem(item.optString("minute"), item.optString("type"), item.optString("detail"), item.optString("team")))
    }
}

/**
 * Reads name, home and away as strings, with the same null-array and skip-on-non-object rules as
 * the timeline reader.
 */
private fun org.json.JSONArray?.toStatList(): List<StatItem> = buildList {
    if (this@toStatList == null) return@buildList
    repeat(length()) { index ->
        val item = optJSONObject(index) ?: return@repeat
        add(StatItem(item.optString("name"), item.optString("home"), item.optString("away")))
    }
}

/**
 * Every player field, including number, is read with optString under the same null and skip rules.
 */
private fun org.json.JSONArray?.toPlayerList(): List<PlayerItem> = buildList {
    if (this@toPlayerList == null) return@buildList
    repeat(length()) { index ->
        val item = optJSONObject(index) ?: return@repeat
        add(PlayerItem(item.optString("name"), item.optString("position"), item.optString("number"), item.optString("team")))
    }
}

/**
 * Fields are passed to ChannelItem by position as id, name, sport, country, logoUrl and webUrl, so
 * this order must match the constructor's parameter order.
 */
private fun org.json.JSONArray?.toCachedChannelList(): List<ChannelItem> = buildList {
    if (this@toCachedChannelList == null) return@buildList
    repeat(length()) { index ->
        val item = optJSONObject(index) ?: return@repeat
        add(ChannelItem(item.optString("id"), item.optString("name"), item.optString("sport"), item.optString("country"), item.optString("logoUrl"), item.optString("webUrl")))
    }
}
