/*
 * Calls a JSON sports backend and a static mobile feed over plain HttpURLConnection, then turns
 * loosely shaped JSON into the app's match, news, channel, tracker, auth, favorite, notification
 * and forum models. Each public suspend method of TaraftarApi switches to Dispatchers.IO and ends
 * in requestBody, either directly or through the array/object helpers and the three-path mobile
 * fallback chain. requestBody opens one connection per call and throws when the status is not 2xx.
 * The top-level mapper extensions read every field through text(), which tries alternative key
 * names in order, and fill blank results with display placeholders. A sample snapshot supplies
 * demo content, and withFallbacks puts it into any section of a snapshot that came back empty.
 */
package com.beldevel.beldevel.data

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.beldevel.beldevel.data.registerUser as registerUserImpl
import com.beldevel.beldevel.data.search as searchImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the main API base, the static feed base and an optional API key; every request URL is the
 * chosen base with the path appended, so every path passed in starts with a slash. Both bases can
 * be overridden through JVM system properties, which are read once when the instance is
 * constructed.
 */
class TaraftarApi(
    private val baseUrl: String = System.getProperty("taraftar.baseUrl") ?: "https://sportsfeed.example/api",
    private val feedBaseUrl: String = System.getProperty("taraftar.feedBaseUrl") ?: "https://sportsfeed.example/mobile",
    private val apiKey: String = "",
) {
    /**
     * Any coroutines started inside coroutineScope must finish before this returns, and a failure
     * in one cancels its siblings and is rethrown here; the API instance is handed to
     * buildLoadState explicitly because `this` inside the scope is the CoroutineScope.
     */
    suspend fun loadSnapshot(): LoadState = withContext(Dispatchers.IO) {
        coroutineScope {
            buildLoadState(this@TaraftarApi)
        }
    }

    /**
     * The top-level search is imported under an alias so that this member, which has the same name
     * and signature, calls it instead of calling itself.
     */
    suspend fun search(query: String): List<MatchItem> = withContext(Dispatchers.IO) {
        searchImpl(query)
    }

    /**
     * An empty live feed is not treated as final: the method then reads today's feed and keeps
     * only the entries isLiveMatch accepts. Because getMobileArray rethrows when all three paths
     * fail, a failing live feed throws here and does not reach the today-feed fallback.
     */
    suspend fun liveMatches(): List<MatchItem> = withContext(Dispatchers.IO) {
        val liveFeed = getMobileArray("matches-live.json", timeoutMs = 10_000).mapMatches()
        if (liveFeed.isNotEmpty()) {
            liveFeed
        } else {
            getMobileArray("matches-today.json", timeoutMs = 15_000)
                .mapMatches()
                .filter { it.isLiveMatch() }
        }
    }

    /**
     * Reads today's feed through the static, v1 and legacy paths in that order, with a longer
     * timeout than the live feed, and rethrows if all three fail.
     */
    suspend fun todayMatches(): List<MatchItem> = withContext(Dispatchers.IO) {
        getMobileArray("matches-today.json", timeoutMs = 15_000).mapMatches()
    }

    /**
     * The date goes into the file name exactly as given, without encoding, so its format has to
     * match the feed's per-date file names.
     */
    suspend fun matchesForDate(date: String): List<MatchItem> = withContext(Dispatchers.IO) {
        getMobileArray("matches-by-date/$date.json", timeoutMs = 15_000).mapMatches()
    }

    /**
     * The id is URL-encoded because news ids can be slugs containing characters that are not
     * allowed in a path segment.
     */
    suspend fun newsDetail(news: NewsItem): NewsItem = withContext(Dispatchers.IO) {
        val path = "/news/${URLEncoder.encode(news.id, "UTF-8")}"
        // The item may come wrapped under news, item or data, or the response may be the item
        // itself; whichever is found first is parsed, and mergeWith then fills its blank fields
        // from the list item that was passed in.
        val response = requestObject(
            path = path,
            timeoutMs = 8_000,
        )
        (
            response.optJSONObject("news")
                ?: response.optJSONObject("item")
                ?: response.optJSONObject("data")
                ?: response
            ).toNewsItem().mergeWith(news)
    }

    /**
     * Failures of the dedicated channel endpoint are swallowed and treated like an empty result,
     * but a failure of the fallback match endpoint propagates to the caller.
     */
    suspend fun matchChannels(matchId: String): List<ChannelItem> = withContext(Dispatchers.IO) {
        val direct = runCatching {
            getArray("/channels/match/$matchId").mapChannels()
        }.getOrDefault(emptyList())
        if (direct.isNotEmpty()) {
            direct
        } else {
            // The fallback response is narrowed to entries whose event id equals matchId or that
            // carry no event id at all, and those entries are then mapped with mapChannels.
            getArray("/matches/$matchId")
                .filterByEvent(matchId)
                .mapChannels()
        }
    }

    suspend fun matchTracker(matchId: String): MatchTracker? = withContext(Dispatchers.IO) {
        // Timestamp query parameter bypasses cached tracker responses.
        val nonce = System.currentTimeMillis()
        // The short timeout applies to each of the three mobile paths; if all fail, the result is
        // null instead of an exception, so callers have to handle a missing tracker.
        safeMobileObject("match-tracker/$matchId.json?_=$nonce", timeoutMs = 2_000)?.mapTracker()
    }

    /**
     * If the detail file cannot be fetched or parsed on any path, the placeholder detail built
     * from the list match is returned, so this method does not throw for a missing detail.
     */
    suspend fun matchDetail(match: MatchItem): MatchDetail = withContext(Dispatchers.IO) {
        val detailJson = safeMobileObject("match-detail/${match.id}.json", timeoutMs = 5_000)
            ?: return@withContext match.initialDetail()
        // The event may sit under match or event; when neither exists, the passed match is used
        // unchanged and venue and round fall back to their defaults.
        val detailEvent = detailJson.optJSONObject("match") ?: detailJson.optJSONObject("event")
        // Players are split into home and away by comparing their team, ignoring case, with the
        // match's team names or with the literal home/away tags that lineupItems assigns; a player
        // matching neither goes into neither list.
        val lineup = detailJson.lineupItems()
        val detailChannels = detailJson.optJSONArray("channels")
            ?: detailEvent?.optJSONArray("channels")
            ?: JSONArray()
        // The tracker counts as available if either the root or the event object sets
        // trackerAvailable to true.
        val hasTracker = detailJson.optBoolean("trackerAvailable", false) ||
            detailEvent?.optBoolean("trackerAvailable", false) == true
        MatchDetail(
            match = detailEvent?.let { match.mergeEvent(it) } ?: match,
            venue = detailEvent?.text("strVenue", "venue", "venueName").orEmpty().ifBlank { "Stadyum bilgisi bekleniyor" },
            round = detailEvent?.text("intRound", "round").orEmpty().ifBlank { "" },
            timeline = (detailJson.optJSONArray("timeline") ?: JSONArray()).mapTimeline(),
            stats = (detailJson.optJSONArray("stats") ?: JSONArray()).mapStats(),
            homeLineup = lineup.filter { it.team.equals(match.homeTeam, ignoreCase = true) || it.team.equals("home", ignoreCase = true) },
            awayLineup = lineup.filter { it.team.equals(match.awayTeam, ignoreCase = true) || it.team.equals("away", ignoreCase = true) },
            channels = detailChannels.mapChannels(),
            trackerAvailable = hasTracker,
            sportmonksFixtureId = detailEvent?.optJSONObject("_providerIds")?.text("sportmonks").orEmpty(),
        )
    }

    /**
     * The alias keeps this member from calling itself, because the imported top-level registerUser
     * has the same name and parameters.
     */
    suspend fun registerUser(name: String, email: String, password: String): AuthSession = withContext(Dispatchers.IO) {
        registerUserImpl(name, email, password)
    }

    /**
     * Only the login is trimmed; the password is sent as typed and also passed to toAuthSession,
     * so the resulting LocalAccount keeps it along with the provider tag local.
     */
    suspend fun loginUser(login: String, password: String): AuthSession = withContext(Dispatchers.IO) {
        val body = JSONObject()
            .put("login", login.trim())
            .put("password", password)
        requestObject(
            path = "/auth/login",
            method = "POST",
            body = body,
            timeoutMs = 20_000,
        ).toAuthSession(password, "local")
    }

    /**
     * The session is built with a blank password because Google sign-in has none, and its provider
     * is tagged google.
     */
    suspend fun googleMobileLogin(idToken: String): AuthSession = withContext(Dispatchers.IO) {
        val body = JSONObject()
            .put("idToken", idToken)
            .put("provider", "google")
            .put("intent", "login")
        requestObject(
            path = "/auth/oauth/google/mobile",
            method = "POST",
            body = body,
            timeoutMs = 20_000,
        ).toAuthSession("", "google")
    }

    /**
     * The two-argument call resolves to the top-level serverProfileState, not to this one-argument
     * member, so there is no recursion.
     */
    suspend fun serverProfileState(token: String): ServerProfileState = withContext(Dispatchers.IO) {
        serverProfileState(this@TaraftarApi, token)
    }

    /**
     * Runs the favorite request on the IO dispatcher; errors from it are not caught here.
     */
    suspend fun addFavorite(match: MatchItem, token: String): Unit = withContext(Dispatchers.IO) {
        addFavoriteRequest(match, token)
    }

    suspend fun removeFavorite(matchId: String, token: String): Unit = withContext(Dispatchers.IO) {
        // A missing favorite (HTTP 404) counts as already removed.
        runCatching {
            // The 404 check reads the message text that requestBody builds ("HTTP <status>: ..."),
            // so changing that message format would make missing favorites throw here.
            requestBody(
                path = "/favorites/${URLEncoder.encode(matchId, "UTF-8")}",
                timeoutMs = 12_000,
                method = "DELETE",
                bearerToken = token,
            )
        }.recoverCatching { error ->
            if (error.message?.contains("HTTP 404") == true) "" else throw error
        }.getOrThrow()
    }

    /**
     * The match id goes into the path without encoding and the page size is fixed at 10; if the
     * response has no pageSize field, toForumPostsPage reports 20.
     */
    suspend fun forumPosts(matchId: String, page: Int = 1): ForumPostsPage = withContext(Dispatchers.IO) {
        requestObject(path = "/forum/$matchId/posts?page=$page&pageSize=10", timeoutMs = 5_000).toForumPostsPage()
    }

    /**
     * The content is trimmed before sending; if the response has no post object, the result is an
     * empty ForumPost and no error is raised.
     */
    suspend fun createForumPost(matchId: String, content: String, token: String): ForumPost = withContext(Dispatchers.IO) {
        val body = JSONObject().put("content", content.trim())
        requestObject(
            path = "/forum/$matchId/posts",
            method = "POST",
            body = body,
            bearerToken = token,
            timeoutMs = 20_000,
        ).optJSONObject("post").toForumPost()
    }

    /**
     * Reads from the main base with the API key, and toJsonArray accepts either a bare array or an
     * object that wraps one.
     */
    internal fun getArray(path: String, timeoutMs: Int = 12_000): JSONArray = requestBody(path, timeoutMs).toJsonArray()

    /**
     * Feed files are fetched from the feed base and never carry the API key header.
     */
    private fun getFeedArray(path: String, timeoutMs: Int = 12_000): JSONArray = requestBody(
        path = path,
        timeoutMs = timeoutMs,
        base = feedBaseUrl,
        includeApiKey = false,
    ).toJsonArray()

    /**
     * The JSONObject constructor throws if the payload is not a JSON object, an empty body
     * included, and fetchObject turns that into a failed Result.
     */
    private fun getObject(path: String, timeoutMs: Int = 8_000): JSONObject =
        JSONObject(requestBody(path, timeoutMs))

    private fun getFeedObject(path: String, timeoutMs: Int = 8_000): JSONObject =
        JSONObject(requestBody(path, timeoutMs, base = feedBaseUrl, includeApiKey = false))

    /**
     * Used for authenticated and POST calls; it always goes to the main base with the API key and
     * fails if the response body is not a JSON object.
     */
    internal fun requestObject(
        path: String,
        method: String = "GET",
        body: JSONObject? = null,
        bearerToken: String? = null,
        timeoutMs: Int = 8_000,
    ): JSONObject = JSONObject(
        requestBody(
            path = path,
            timeoutMs = timeoutMs,
            method = method,
            body = body,
            bearerToken = bearerToken,
        ),
    )

    /**
     * Performs one HTTP exchange and returns the raw body text, or throws IllegalStateException
     * for any non-2xx status; network and timeout errors propagate as IOException.
     */
    private fun requestBody(
        path: String,
        timeoutMs: Int,
        method: String = "GET",
        body: JSONObject? = null,
        bearerToken: String? = null,
        base: String = baseUrl,
        includeApiKey: Boolean = true,
    ): String {
        // The URL is plain concatenation, so the caller has to encode any path or query parts
        // itself.
        val connection = (URL("$base$path").openConnection() as HttpURLConnection).apply {
            requestMethod = method
            // The same limit applies separately to connecting and to reading, so a slow call can
            // take longer than timeoutMs in total.
            connectTimeout = timeoutMs
            readTimeout = timeoutMs
            // Caching is turned off so repeated polls, such as tracker and live feeds, get fresh
            // data.
            useCaches = false
            setRequestProperty("Accept", "application/json")
            // The JSON content type is sent on every request, GETs included.
            setRequestProperty("Content-Type", "application/json")
            // The key header is added only when the caller allows it and a non-blank key was
            // configured.
            if (includeApiKey && apiKey.isNotBlank()) {
                setRequestProperty("X-API-Key", apiKey)
            }
            if (!bearerToken.isNullOrBlank()) {
                setRequestProperty("Authorization", "Bearer $bearerToken")
            }
            // doOutput has to be set while still configuring the connection, before outputStream
            // is opened, so that a body can be written.
            if (body != null) {
                doOutput = true
            }
        }
        return try {
            if (body != null) {
                // Kotlin's bufferedWriter defaults to UTF-8, so non-ASCII content such as forum
                // text is sent as UTF-8.
                connection.outputStream.bufferedWriter().use { writer -> writer.write(body.toString()) }
            }
            // Reading responseCode sends the request if it has not been sent yet, and it waits for
            // the status line.
            val status = connection.responseCode
            // For error statuses the body is read from errorStream, which can be null; in that
            // case the payload is simply empty.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val payload = stream?.bufferedReader()?.use { reader -> reader.readText() }.orEmpty()
            if (status !in 200..299) {
                // Only the first 160 characters of the error body go into the message;
                // removeFavorite depends on the "HTTP <status>" prefix.
                error("HTTP $status: ${payload.take(160)}")
            }
            payload
        } finally {
            // The connection is released in finally, so it is closed whether the call returns a
            // body or throws.
            connection.disconnect()
        }
    }

    /**
     * Wraps getArray so that HTTP, network and JSON errors become a failed Result instead of being
     * thrown.
     */
    private fun fetchArray(path: String, timeoutMs: Int = 12_000): Result<JSONArray> = runCatching {
        getArray(path, timeoutMs)
    }

    /**
     * Returns an empty array on any failure, which makes a failed fetch look the same as an empty
     * response.
     */
    private fun safeArray(path: String, timeoutMs: Int = 12_000): JSONArray = fetchArray(path, timeoutMs).getOrDefault(JSONArray())

    /**
     * Like fetchArray, but for object bodies on the main base.
     */
    internal fun fetchObject(path: String, timeoutMs: Int = 8_000): Result<JSONObject> = runCatching {
        getObject(path, timeoutMs)
    }

    /**
     * Returns null on any failure, so the cause of the error is lost.
     */
    private fun safeObject(path: String, timeoutMs: Int = 8_000): JSONObject? = fetchObject(path, timeoutMs).getOrNull()

    /**
     * Rethrows the exception from the last attempt, the legacy path, when all three mobile paths
     * fail.
     */
    private fun getMobileArray(file: String, timeoutMs: Int = 12_000): JSONArray = fetchMobileArray(file, timeoutMs).getOrThrow()

    // Static feed first, then the versioned API path, then the legacy one.
    internal fun fetchMobileArray(file: String, timeoutMs: Int = 12_000): Result<JSONArray> = runCatching {
        // recoverCatching runs the next attempt only when the previous one failed: first the
        // static feed file (feed base, no key), then the v1 and legacy paths on the main base with
        // the key. A failure in the final attempt becomes the failure of the whole Result.
        getFeedArray(mobileStaticPath(file), timeoutMs)
    }.recoverCatching {
        getArray(mobileV1Path(file), timeoutMs)
    }.recoverCatching {
        getArray(legacyMobilePath(file), timeoutMs)
    }

    /**
     * Same three-step order as fetchMobileArray, but the body has to be a JSON object.
     */
    internal fun fetchMobileObject(file: String, timeoutMs: Int = 8_000): Result<JSONObject> = runCatching {
        getFeedObject(mobileStaticPath(file), timeoutMs)
    }.recoverCatching {
        getObject(mobileV1Path(file), timeoutMs)
    }.recoverCatching {
        getObject(legacyMobilePath(file), timeoutMs)
    }

    /**
     * Collapses all three failures into null; matchTracker and matchDetail treat null as no data.
     */
    private fun safeMobileObject(file: String, timeoutMs: Int = 8_000): JSONObject? = fetchMobileObject(file, timeoutMs).getOrNull()

    /**
     * For file "matches-today.json", the three helpers give "/matches-today.json" on the feed
     * base, then "/mobile/v1/matches-today.json" and "/mobile/matches-today.json" on the main
     * base.
     */
    private fun mobileStaticPath(file: String): String = "/$file"

    private fun mobileV1Path(file: String): String = "/mobile/v1/$file"

    private fun legacyMobilePath(file: String): String = "/mobile/$file"
}

/**
 * Demo content that withFallbacks puts into any empty section of a snapshot; some entries
 * deliberately leave team, channel, name or date blank, so screens also show how they look with
 * missing fields.
 */
val sampleSnapshot = ApiSnapshot(
    todayMatches = listOf(
        MatchItem(
            id = "1",
            homeTeam = "Galatasaray",
            awayTeam = "Fenerbahçe",
            homeLogoUrl = "",
            awayLogoUrl = "",
            league = "Süper Lig",
            time = "20:45",
            status = "Bugün",
            score = "",
            sport = "Futbol",
            channel = "beIN Sports 1"
        ),
        MatchItem(
            id = "2",
            homeTeam = "",
            awayTeam = "Trabzonspor",
            homeLogoUrl = "",
            awayLogoUrl = "",
            league = "Süper Lig",
            time = "22:00",
            status = "Bugün",
            score = "",
            sport = "Futbol",
            channel = ""
        )
    ),
    liveMatches = listOf(
        MatchItem(
            id = "3",
            homeTeam = "Anadolu Efes",
            awayTeam = "Fenerbahçe Beko",
            homeLogoUrl = "",
            awayLogoUrl = "",
            league = "Basketbol Süper Ligi",
            time = "Canlı",
            status = "Canlı",
            score = "68 - 64",
            sport = "Basketbol",
            channel = "S Sport"
        )
    ),
    tvGuide = listOf(
        MatchItem(
            id = "4",
            homeTeam = "Türkiye",
            awayTeam = "İtalya",
            homeLogoUrl = "",
            awayLogoUrl = "",
            league = "Dostluk Maçı",
            time = "19:30",
            status = "Program",
            score = "",
            sport = "Futbol",
            channel = ""
        ),
        MatchItem(
            id = "5",
            homeTeam = "Formula 1",
            awayTeam = "Antrenman",
            homeLogoUrl = "",
            awayLogoUrl = "",
            league = "Motor Sporları",
            time = "16:00",
            status = "Program",
            score = "",
            sport = "Motor",
            channel = "S Sport 2"
        )
    ),
    news = listOf(
        NewsItem(
            id = "1",
            title = "Günün maç programı açıklandı",
            source = "Taraftar TV",
            publishedAt = "Bugün",
            summary = "Canlı skor, fikstür ve yayın bilgileri tek ekranda."
        ),
        NewsItem(
            id = "2",
            title = "Transfer gündeminde sıcak saatler",
            source = "Haber Merkezi",
            publishedAt = "",
            summary = "Liglerden son dakika gelişmeleri ve takım haberleri."
        )
    ),
    channels = listOf(
        ChannelItem(id = "1", name = "beIN Sports 1", sport = "Futbol", country = ""),
        ChannelItem(
            id = "2",
            name = "",
            sport = "Futbol",
            country = "",
            logoUrl = "https://r2.thesportsdb.com/images/media/channel/logo/fonfu01627493589.png",
            webUrl = "https://www.trtspor.com.tr/"
        ),
        ChannelItem(id = "3", name = "S Sport", sport = "Basketbol", country = "")
    ),
    logoDarkUrl = "https://fanhub.example/api/uploads/site/8064e5c1-099d-416b-8524-e8ce8ab29a93.webp"
)

/**
 * A snapshot in which every list is empty.
 */
val emptySnapshot = ApiSnapshot(
    todayMatches = emptyList(),
    liveMatches = emptyList(),
    tvGuide = emptyList(),
    news = emptyList(),
    channels = emptyList()
)

/**
 * Placeholder detail that matchDetail returns when the detail file cannot be loaded; it uses the
 * same pending-venue text that matchDetail uses for a blank venue, so both paths look alike on
 * screen.
 */
fun MatchItem.initialDetail(): MatchDetail {
    return MatchDetail(
        match = this,
        venue = "Stadyum bilgisi bekleniyor",
        round = "",
        stats = emptyList(),
        homeLineup = emptyList(),
        timeline = emptyList(),
        awayLineup = emptyList(),
        channels = emptyList()
    )
}

/**
 * A missing user object is replaced by an empty one, so every account field becomes blank instead
 * of throwing; optString gives "" for a missing token.
 */
internal fun JSONObject.toAuthSession(password: String, provider: String): AuthSession {
    val user = optJSONObject("user") ?: JSONObject()
    val token = optString("token")
    // A blank name is built from the non-blank parts of firstName and lastName joined by a space;
    // for firstName "A" and lastName "" this gives "A", and if both are blank the name stays "".
    val name = user.text("name").ifBlank {
        listOf(user.text("firstName"), user.text("lastName"))
            .filter(String::isNotBlank)
            .joinToString(" ")
    }
    // The same token string goes both into the session and into the account's authToken.
    return AuthSession(
        token = token,
        user = LocalAccount(
            name = name,
            email = user.text("email"),
            password = password,
            provider = provider,
            username = user.text("username"),
            authToken = optString("token"),
            favoriteTeam = user.text("favoriteTeam"),
            forumBanned = user.optBoolean("forumBanned", false)
        )
    )
}

/**
 * A null array gives an empty list; entries that are not objects are skipped, and matchDate falls
 * back to createdAt when no matchDate is present.
 */
internal fun JSONArray?.toServerFavorites(): List<ServerFavorite> {
    val result = mutableListOf<ServerFavorite>()
    if (this == null) return result
    for (index in 0 until length()) {
        val item = optJSONObject(index) ?: continue
        val matchId = item.text("matchId")
        result += ServerFavorite(
            matchId = matchId,
            sport = item.text("sport"),
            matchName = item.text("matchName"),
            matchDate = item.text("matchDate", "createdAt")
        )
    }
    return result
}

/**
 * A null array gives an empty list, and entries that are not objects are skipped. A blank id
 * becomes notification-<index>, where index is the array position, so skipped entries still
 * advance the number.
 */
internal fun JSONArray?.toServerNotifications(): List<ServerNotification> {
    val result = mutableListOf<ServerNotification>()
    if (this == null) return result
    for (index in 0 until length()) {
        val item = optJSONObject(index) ?: continue
        result += ServerNotification(
            id = item.text("").ifBlank { "notification-$index" },
            type = item.text("type"),
            title = item.text("title").ifBlank { "Bildirim" },
            body = item.text("body"),
            link = item.text("link"),
            matchId = item.text("matchId"),
            read = item.optBoolean("read", false),
            createdAt = item.text("createdAt").cleanTime()
        )
    }
    return result
}

/**
 * A trimmed time that passes the pattern check is sent as it is; otherwise the current clock time,
 * formatted in UTC, is sent, so the server always gets a value even when the match time is only a
 * placeholder.
 */
internal fun MatchItem.matchDateForServer(): String {
    val raw = time.trim()
    if (Regex("").matches(raw)) return raw
    return SimpleDateFormat("", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }.format(System.currentTimeMillis())
}

/**
 * Missing paging fields default to page 1, pageSize 20, totalPages 1 and total 0; a missing posts
 * array gives an empty list.
 */
private fun JSONObject.toForumPostsPage(): ForumPostsPage {
    return ForumPostsPage(
        page = optInt("page", 1),
        pageSize = optInt("pageSize", 20),
        totalPages = optInt("totalPages", 1),
        total = optInt("total", 0),
        posts = optJSONArray("posts").toForumPostList()
    )
}

/**
 * A null object gives a post with blank id, username, content and createdAt. The id is read with
 * opt().toString(), so numeric ids become strings, and parentId stays null when the key is
 * missing.
 */
private fun JSONObject?.toForumPost(): ForumPost {
    if (this == null) return ForumPost(id = "", username = "", content = "", createdAt = "")
    return ForumPost(
        id = opt("id")?.toString().orEmpty(),
        username = optString("username"),
        content = optString("content"),
        createdAt = optString("createdAt").cleanTime(),
        parentId = opt("parentId")?.toString(),
        likeCount = optInt("likeCount", 0),
        likedByMe = optBoolean("likedByMe", false),
        reportedByMe = optBoolean("reportedByMe", false)
    )
}

/**
 * Unlike the other list mappers, this one does not skip entries that are not objects:
 * optJSONObject returns null for them, and toForumPost turns that null into an empty post, so the
 * list length equals the array length.
 */
private fun JSONArray?.toForumPostList(): List<ForumPost> {
    val result = mutableListOf<ForumPost>()
    if (this == null) return result

    repeat(length()) { index ->
        result += optJSONObject(index).toForumPost()
    }

    return result
}

/**
 * Collects the names whose Result failed. For [("news", failure), ("channels", success)] the
 * message is "news" followed by the failure suffix; with no failures it returns the generic
 * message.
 */
internal fun buildFailureMessage(results: List<Pair<String, Result<*>>>): String {
    val failed = results
        .mapNotNull { (name, result) -> name.takeIf { result.isFailure } }

    if (failed.isEmpty()) return "API verileri alinamadi"
    return "${failed.joinToString(", ")} alinamadi"
}

// Accepts either a bare array or an object that wraps the array under a known key.
private fun String.toJsonArray(): JSONArray {
    // Whitespace is trimmed first so that a leading newline does not hide the opening bracket of
    // an array.
    val trimmed = trim()
    // A body starting with "[" is parsed directly as an array.
    if (trimmed.startsWith("[")) return JSONArray(trimmed)

    // Anything else has to parse as a JSON object; otherwise JSONException is thrown, and the
    // fetch helpers turn it into a failed Result.
    val root = JSONObject(trimmed)
    // The order of the keys sets the priority: the first key whose value is an array wins. When a
    // key holds an object, the first array inside that object is taken, so
    // {"data":{"events":[...]}} gives the events array.
    val preferredKeys = listOf(
        "data", "items", "matches", "events", "results", "news",
        "channels", "", "lineup", "lineups"
    )

    preferredKeys.forEach { key ->
        when (val value = root.opt(key)) {
            is JSONArray -> return value
            is JSONObject -> value.firstArrayOrNull()?.let { return it }
        }
    }

    // If none of the known keys produce an array, any top-level array is used; if there is none,
    // the result is an empty array.
    return root.firstArrayOrNull() ?: JSONArray()
}

/**
 * Looks only one level deep and returns the first array in the JSONObject's key iteration order.
 */
private fun JSONObject.firstArrayOrNull(): JSONArray? {
    val iterator = keys()
    while (iterator.hasNext()) {
        val value = opt(iterator.next())
        if (value is JSONArray) return value
    }
    return null
}

/**
 * Entries that are not objects are skipped. When includeFinished is false, entries whose raw
 * status code marks them as finished are skipped before mapping.
 */
internal fun JSONArray.mapMatches(includeFinished: Boolean = true): List<MatchItem> {
    val result = mutableListOf<MatchItem>()
    for (index in 0 until length()) {
        val item = optJSONObject(index) ?: continue
        if (!includeFinished && item.isFinishedMatch()) continue

        val homeTeam = item.optJSONObject("homeTeam")
        val awayTeam = item.optJSONObject("awayTeam")
        val league = item.optJSONObject("league")
        val rawTitle = item.text("title", "name", "strEvent", "event")
        // The title is split at the first " vs ", " - " or " v " to give team-name fallbacks: "A
        // vs B" gives ["A", "B"], while a title without a separator gives one part, so the away
        // team falls through to its placeholder.
        val titleParts = rawTitle.split(" vs ", " - ", " v ", limit = 2)
        // Each team name is looked up in order: the nested team object's name, then the flat keys,
        // then the part of the title, then a placeholder. Logos are resolved with
        // sanitizeMediaUrl, and isLive=true forces the live label whatever the status code says.
        // Sport defaults to football and a missing channel gets the pending-channel placeholder,
        // which hasBroadcastInfo treats as no broadcast.
        result += MatchItem(
            id = item.text("", "idEvent", "eventId", "matchId").ifBlank { "match-$index" },
            homeTeam = homeTeam?.text("name").orEmpty()
                .ifBlank {
                    // When homeTeam is an object, text() skips it because it is not a scalar value
                    // and moves on to the next flat key.
                    item.text("homeTeam", "home_team", "strHomeTeam", "teamHome", "homeName")
                }
                .ifBlank { titleParts.getOrNull(0).orEmpty().ifBlank { "Ev Sahibi" } },
            awayTeam = awayTeam?.text("name").orEmpty()
                .ifBlank {
                    item.text("awayTeam", "away_team", "strAwayTeam", "teamAway", "awayName")
                }
                .ifBlank { titleParts.getOrNull(1).orEmpty().ifBlank { "Deplasman" } },
            homeLogoUrl = homeTeam?.text("logoUrl", "badgeUrl").orEmpty().ifBlank {
                // A logo found on the nested team object takes precedence over the flat badge
                // keys.
                item.text("homeLogoUrl", "homeBadge", "strHomeTeamBadge", "strHomeBadge", "homeTeamBadge")
            }.sanitizeMediaUrl(),
            awayLogoUrl = awayTeam?.text("logoUrl", "badgeUrl").orEmpty().ifBlank {
                item.text("awayLogoUrl", "awayBadge", "strAwayTeamBadge", "strAwayBadge", "awayTeamBadge")
            }.sanitizeMediaUrl(),
            league = league?.text("name").orEmpty().ifBlank {
                // The league name comes from the nested league object first, then from flat keys,
                // and otherwise from a generic league placeholder.
                item.text("league", "strLeague", "leagueName", "competition")
            }.ifBlank { "Lig bilgisi" },
            time = item.text("time", "strTime", "dateTime", "startTime", "kickoff", "dateEvent")
                .cleanTime(),
            status = if (item.optBoolean("isLive", false)) {
                "Canl\u0131"
            } else item.text("statusCode", "status", "strStatus", "matchStatus", "strProgress")
                .normalizeStatus(),
            score = item.scoreText(),
            sport = item.text("sport", "strSport").ifBlank { "Futbol" },
            channel = item.channelText().ifBlank { "Kanal bekleniyor" },
            minute = item.minuteText(),
            leagueId = league?.text("").orEmpty().ifBlank { item.text("idLeague", "leagueId") },
            matchDate = item.matchDateText()
        )
    }
    return result
}

/**
 * Checks the same status keys as mapMatches, trimmed and uppercased, against the codes that
 * normalizeStatus labels as finished; isLive is not considered here.
 */
private fun JSONObject.isFinishedMatch(): Boolean {
    val normalized = text("statusCode", "status", "strStatus", "matchStatus", "strProgress")
        .trim()
        .uppercase(Locale.US)

    return normalized in setOf(
        "FT", "AET", "PEN", "FINISHED"
    )
}

/**
 * The array position is passed on so that items without an id get a distinct news-<index> id;
 * entries that are not objects are skipped.
 */
internal fun JSONArray.mapNews(): List<NewsItem> {
    val result = mutableListOf<NewsItem>()
    for (index in 0 until length()) {
        val item = optJSONObject(index) ?: continue
        result += item.toNewsItem(index)
    }
    return result
}

/**
 * The body is taken from the first of many content keys, with summary as the last resort, and its
 * HTML is cleaned. The summary prefers the summary, description or excerpt keys and falls back to
 * the cleaned body. Both are cut to 180 characters after cleaning: with no summary and a
 * 500-character body, the summary is the first 180 characters of the body.
 */
private fun JSONObject.toNewsItem(index: Int = 0): NewsItem {
    val apiContent = text("content", "body", "parsedContent", "article", "text", "description", "summary")
        .cleanNewsText()
    val apiSummary = text("summary", "description", "excerpt").cleanNewsText()
    val displaySummary = apiSummary.ifBlank { apiContent }

    // Id, title and source fall back to placeholders here, so mergeWith sees them as non-blank and
    // keeps them.
    return NewsItem(
        id = text("", "", "slug").ifBlank { "news-$index" },
        title = text("title", "headline", "name").ifBlank { "Spor g\u00fcndemi" },
        source = text("sourceName", "source", "author", "category").ifBlank { "Taraftar TV" },
        publishedAt = text("publishedAt", "createdAt", "", "date").cleanTime(),
        summary = displaySummary.take(180),
        content = apiContent,
        imageUrl = text("imageUrl", "image", "urlToImage", "thumbnail", "enclosureUrl")
            .sanitizeMediaUrl(),
        url = text("sourceUrl", "url", "link", "href", "canonicalUrl").normalizeNewsUrl()
    )
}

/**
 * Replaces only fields that are blank in the fetched item with the list item's values; fields that
 * the parser already filled with a placeholder count as non-blank and are kept.
 */
private fun NewsItem.mergeWith(fallback: NewsItem): NewsItem {
    return copy(
        id = id.ifBlank { fallback.id },
        title = title.ifBlank { fallback.title },
        source = source.ifBlank { fallback.source },
        publishedAt = publishedAt.ifBlank { fallback.publishedAt },
        summary = summary.ifBlank { fallback.summary },
        content = content.ifBlank { fallback.content },
        imageUrl = imageUrl.ifBlank { fallback.imageUrl },
        url = url.ifBlank { fallback.url }
    )
}

/**
 * Overlays the values from a detail event onto a list match; any field the event leaves blank
 * keeps the match's current value.
 */
private fun MatchItem.mergeEvent(event: JSONObject): MatchItem {
    val homeTeam = event.optJSONObject("homeTeam")
    val awayTeam = event.optJSONObject("awayTeam")
    val league = event.optJSONObject("league")
    // isLive=true is turned into the raw code "LIVE", so normalizeStatus gives the live label in
    // the same way as for feed status codes.
    val rawStatus = if (event.optBoolean("isLive", false)) {
        "LIVE"
    } else {
        event.text("statusCode", "status", "strStatus", "matchStatus", "strProgress")
    }
    // A match already known to be live keeps its status unless the event also reports it live.
    val normalizedStatus = rawStatus.normalizeStatus().let { incoming ->
        if (isLiveMatch() && !incoming.equals("Canl\u0131", ignoreCase = true)) status else incoming
    }
    // Logo URLs are resolved first and checked for blank afterwards, so a numeric-only or dropped
    // logo path keeps the old logo.
    return copy(
        homeTeam = homeTeam?.text("name").orEmpty().ifBlank {
            event.text("homeTeam", "home_team", "strHomeTeam", "teamHome", "homeName")
        }.ifBlank { this.homeTeam },
        awayTeam = awayTeam?.text("name").orEmpty().ifBlank {
            event.text("awayTeam", "away_team", "strAwayTeam", "teamAway", "awayName")
        }.ifBlank { this.awayTeam },
        homeLogoUrl = homeTeam?.text("logoUrl", "badgeUrl").orEmpty().ifBlank {
            event.text("homeLogoUrl", "homeBadge", "strHomeTeamBadge", "strHomeBadge", "homeTeamBadge")
        }.sanitizeMediaUrl().ifBlank { homeLogoUrl },
        awayLogoUrl = awayTeam?.text("logoUrl", "badgeUrl").orEmpty().ifBlank {
            event.text("awayLogoUrl", "awayBadge", "strAwayTeamBadge", "strAwayBadge", "awayTeamBadge")
        }.sanitizeMediaUrl().ifBlank { awayLogoUrl },
        league = league?.text("name").orEmpty().ifBlank {
            event.text("league", "strLeague", "leagueName", "competition")
        }.ifBlank { this.league },
        time = event.text("time", "strTime", "dateTime", "startTime", "kickoff", "dateEvent")
            .let { rawTime -> if (rawTime.isBlank()) this.time else rawTime.cleanTime() },
        status = if (rawStatus.isBlank()) this.status else normalizedStatus,
        score = event.scoreText().ifBlank { score },
        sport = event.text("sport", "strSport").ifBlank { sport },
        channel = event.channelText().ifBlank { channel },
        minute = event.minuteText().ifBlank { minute },
        leagueId = league?.text("").orEmpty().ifBlank { event.text("idLeague", "leagueId") }.ifBlank { leagueId },
        matchDate = event.matchDateText().ifBlank { matchDate }
    )
}

/**
 * Builds channels from objects, skipping entries that are not objects. The id falls back to
 * channel-<index>, the name to a generic channel label and the sport to a generic sport label;
 * webUrl takes the first of many link keys without sanitizing.
 */
private fun JSONArray.mapChannels(): List<ChannelItem> {
    val result = mutableListOf<ChannelItem>()
    for (index in 0 until length()) {
        val item = optJSONObject(index) ?: continue
        result += ChannelItem(
            id = item.text("", "", "channelId").ifBlank { "channel-$index" },
            name = item.text("name", "title", "channel", "strChannel").ifBlank { "Kanal" },
            sport = item.text("sport", "strSport").ifBlank { "Spor" },
            country = item.text("country", "strCountry").ifBlank { "" },
            logoUrl = item.text("logoUrl", "logo", "image", "icon", "strLogo", "channelLogo")
                .sanitizeMediaUrl(),
            webUrl = item.text(
                "website",
                "url",
                "link",
                "href",
                "webUrl",
                "streamUrl",
                "watchUrl",
                "channelUrl",
                "strWebsite"
            )
        )
    }
    return result
}

/**
 * Collects the channels array of every event into one list and copies each event's sport onto
 * channels whose sport is blank.
 */
internal fun JSONArray.extractMatchChannels(): List<ChannelItem> {
    val result = mutableListOf<ChannelItem>()
    for (index in 0 until length()) {
        val eventItem = optJSONObject(index) ?: continue
        val eventSport = eventItem.text("sport", "strSport").ifBlank { "Spor" }
        val channels = eventItem.optJSONArray("channels") ?: JSONArray()
        channels.mapChannels().forEach { channel ->
            result += channel.copy(sport = channel.sport.ifBlank { eventSport })
        }
    }
    // Keeps the first channel for each id, or for each name when the id is blank, so channels
    // listed under several events appear once.
    return result.distinctBy { it.id.ifBlank { it.name } }
}

/**
 * Entries that are not objects are skipped. A blank minute becomes "-" and a blank type becomes a
 * generic event label; detail falls back to the player name when no description is given.
 */
private fun JSONArray.mapTimeline(): List<TimelineItem> {
    val result = mutableListOf<TimelineItem>()
    for (index in 0 until length()) {
        val item = optJSONObject(index) ?: continue
        result += TimelineItem(
            minute = item.text("intTime", "strTime", "minuteLabel", "minute").trimEnd(*charArrayOf())
                .ifBlank { "-" },
            type = item.text("strTimeline", "label", "type", "event").ifBlank { "Olay" },
            detail = item.text("strTimelineDetail", "detail", "description")
                .ifBlank { item.text("playerName", "strPlayer", "player") },
            team = item.text("strTeam", "team", "teamName")
        )
    }
    return result
}

/**
 * The tracker fields may sit under tracker, data or live, or on the root itself; assets, embedHtml
 * and events are looked up in that object first and then on the root.
 */
private fun JSONObject.mapTracker(): MatchTracker {
    val tracker = optJSONObject("tracker")
        ?: optJSONObject("data")
        ?: optJSONObject("live")
        ?: this
    val assets = tracker.optJSONObject("assets") ?: optJSONObject("assets")
    val embedHtml = tracker.optJSONObject("embedHtml") ?: optJSONObject("embedHtml")
    val ball = tracker.optJSONObject("ball")
        ?: tracker.optJSONObject("ballPosition")
        ?: tracker.optJSONObject("position")
    val events = tracker.optJSONArray("events")
        ?: tracker.optJSONArray("timeline")
        ?: optJSONArray("events")
        ?: JSONArray()

    // available defaults to true, so a response without the flag counts as an available tracker;
    // cachePending and isLive default to false.
    return MatchTracker(
        available = tracker.optBoolean("available", true),
        cachePending = tracker.optBoolean("cachePending", false),
        isLive = tracker.optBoolean("isLive", false),
        status = tracker.text("status", "state", "phase").normalizeTrackerStatus(),
        minute = tracker.text("minuteLabel", "minute", "time", "currentMinute").ifBlank { "-" },
        ballX = normalizePitchCoordinate(
            ball?.numberText("", "left", "posX")?.toFloatOrNull()
                ?: tracker.numberText("ballX", "").toFloatOrNull()
        ),
        ballY = normalizePitchCoordinate(
            ball?.numberText("", "top", "posY")?.toFloatOrNull()
                ?: tracker.numberText("ballY", "").toFloatOrNull()
        ),
        possession = tracker.text(
            "possession",
            "possessionTeam",
            "teamInPossession",
            "possessionTeamName"
        ),
        attackingTeam = tracker.text(
            "attackingTeamName",
            "attackingTeam",
            "attackTeam",
            "dangerousAttackTeam"
        ),
        attackSide = tracker.text("attackSide").lowercase(Locale.US),
        attackLabel = tracker.text("attackLabel").ifBlank { tracker.text("possessionLabel") },
        events = events.mapTimeline(),
        embedUrl = assets?.text("embedUrl").orEmpty(),
        mobileEmbedUrl = assets?.text("mobileEmbedUrl").orEmpty(),
        embedHtmlMobile = embedHtml?.text("mobile").orEmpty(),
        version = tracker.text("version")
    )
}

/**
 * The stat name falls back to a generic statistic label; home and away values stay as text exactly
 * as received and may be blank.
 */
private fun JSONArray.mapStats(): List<StatItem> {
    val result = mutableListOf<StatItem>()
    for (index in 0 until length()) {
        val item = optJSONObject(index) ?: continue
        result += StatItem(
            name = item.text("strStat", "name", "type", "stat").ifBlank { "\u0130statistik" },
            home = item.text("intHome", "home", "homeValue", "homeStat", "valueHome"),
            away = item.text("intAway", "away", "awayValue", "awayStat", "valueAway")
        )
    }
    return result
}

/**
 * The team may be blank here; mapLineupWithTeam and matchDetail decide which side such a player
 * belongs to.
 */
private fun JSONArray.mapLineup(): List<PlayerItem> {
    val result = mutableListOf<PlayerItem>()
    for (index in 0 until length()) {
        val item = optJSONObject(index) ?: continue
        result += PlayerItem(
            team = item.text("strTeam", "team", "teamName", "side"),
            name = item.text("strPlayer", "player", "playerName", "name").ifBlank { "" },
            position = item.text("strPosition", "position", "pos").ifBlank { "" },
            number = item.text("intSquadNumber", "number", "shirtNumber")
        )
    }
    return result
}

/**
 * lineups can be a flat array, or an object holding home/away arrays (also accepted as
 * homeLineup/awayLineup). For the object form, players without a team are tagged home or away:
 * {"lineups":{"home":[{"name":"X"}]}} gives X with team "home". Without lineups, a top-level
 * lineup array is used, or the result is an empty list.
 */
internal fun JSONObject.lineupItems(): List<PlayerItem> {
    return when (val lineups = opt("lineups")) {
        is JSONArray -> lineups.mapLineup()
        is JSONObject -> {
            val home = lineups.optJSONArray("home")
                ?: lineups.optJSONArray("homeLineup")
                ?: JSONArray()
            val away = lineups.optJSONArray("away")
                ?: lineups.optJSONArray("awayLineup")
                ?: JSONArray()
            home.mapLineupWithTeam("home") + away.mapLineupWithTeam("away")
        }
        else -> optJSONArray("lineup")?.mapLineup() ?: JSONArray().mapLineup()
    }
}

/**
 * Only players with a blank team get the side tag; a team name already given is kept.
 */
private fun JSONArray.mapLineupWithTeam(team: String): List<PlayerItem> {
    return mapLineup().map { player ->
        if (player.team.isBlank()) player.copy(team = team) else player
    }
}

/**
 * Items without any event id are kept together with exact id matches, so a response that does not
 * tag its entries is not filtered out.
 */
private fun JSONArray.filterByEvent(matchId: String): JSONArray {
    val result = JSONArray()
    for (index in 0 until length()) {
        val item = optJSONObject(index) ?: continue
        val eventId = item.text("idEvent", "eventId", "matchId")
        if (eventId.isBlank() || eventId == matchId) result.put(item)
    }
    return result
}

/**
 * Keeps matches whose leagueId equals the given id or whose league name, lowercased, contains the
 * world cup phrase.
 */
private fun List<MatchItem>.filterWorldCupEvents(leagueId: String): List<MatchItem> {
    return filter { match ->
        match.leagueId == leagueId ||
            match.league.lowercase(Locale.US).contains("fifa world cup") ||
            match.league.lowercase(Locale.US).contains("world cup")
    }
}

/**
 * Every flag defaults to false, so missing settings leave the feature off. Host entries that are
 * not objects are skipped, and the badge logo is resolved like other media URLs.
 */
internal fun JSONObject.mapWorldCupSettings(): WorldCupSettings {
    val hostsJson = optJSONArray("hosts") ?: JSONArray()
    val hosts = mutableListOf<WorldCupHost>()
    for (index in 0 until hostsJson.length()) {
        val host = hostsJson.optJSONObject(index) ?: continue
        hosts += WorldCupHost(
            flag = host.text("flag"),
            label = host.text("label")
        )
    }

    // highlightLimit defaults to 3 and is held at 1 or more, so a value of 0 or below becomes 1.
    return WorldCupSettings(
        enabled = optBoolean("enabled", false),
        active = optBoolean("active", false),
        showHomeBanner = optBoolean("showHomeBanner", false),
        showMobileNav = optBoolean("showMobileNav", false),
        showCountdownPopup = optBoolean("showCountdownPopup", false),
        title = text("title"),
        subtitle = text("subtitle"),
        description = text("description"),
        badgeLabel = text("badgeLabel"),
        seasonLabel = text("seasonLabel"),
        ctaText = text("ctaText"),
        pagePath = text("pagePath"),
        badgeLogoUrl = text("badgeLogoUrl").sanitizeMediaUrl(),
        kickoffAt = text("kickoffAt"),
        countdownLabel = text("countdownLabel"),
        startedLabel = text("startedLabel"),
        leagueId = text("leagueId"),
        season = text("season"),
        highlightLimit = optInt("highlightLimit", 3).coerceAtLeast(1),
        updatedAt = text("updatedAt"),
        hosts = hosts
    )
}

// Returns the first scalar value found under the given keys, or an empty string.
internal fun JSONObject.text(vararg names: String): String {
    // The order of the names sets the priority. A key that is present with an empty string value
    // returns "" at once and stops the search, so later keys are not tried.
    for (name in names) {
        val value = opt(name)
        // JSON null, nested objects and arrays are skipped in favor of the next key; numbers and
        // booleans are returned through toString, so 3 gives "3" and true gives "true".
        if (value != null &&
            value != JSONObject.NULL &&
            value !is JSONObject &&
            value !is JSONArray
        ) {
            // Every value read through text() gets the mojibake repair, so all mapped fields
            // receive it.
            return value.toString().fixMojibake()
        }
    }
    return ""
}

/**
 * Unlike text(), this accepts any non-null value, objects and arrays included, and does no
 * mojibake repair; callers turn the result into a number with toFloatOrNull, which gives null for
 * values that are not numeric.
 */
private fun JSONObject.numberText(vararg names: String): String {
    for (name in names) {
        val value = opt(name)
        if (value != null && value != JSONObject.NULL) return value.toString()
    }
    return ""
}

/**
 * Tried in order: score.display, then score.home/away, then flat score/result strings, then the
 * homeScore/awayScore fields. In the second step one blank side still gives a string, for example
 * home "2" and away "" give "2 - ". When score is a plain string, optJSONObject returns null and
 * text("score") picks it up.
 */
private fun JSONObject.scoreText(): String {
    val score = optJSONObject("score")
    val display = score?.text("display").orEmpty()
    if (display.isNotBlank()) return display
    val home = score?.text("home").orEmpty()
    val away = score?.text("away").orEmpty()
    if (home.isNotBlank() || away.isNotBlank()) return "$home - $away"
    text("score", "result", "strResult").takeIf { it.isNotBlank() }?.let { return it }
    val fallbackHome = text("homeScore", "intHomeScore")
    val fallbackAway = text("awayScore", "intAwayScore")
    return if (fallbackHome.isBlank() && fallbackAway.isBlank()) "" else "$fallbackHome - $fallbackAway"
}

/**
 * Reads the first minute-like key and trims whitespace; the result may be blank, and mergeEvent
 * then keeps the previous minute.
 */
private fun JSONObject.minuteText(): String {
    return text("minute", "minuteLabel", "currentMinute", "elapsed", "intTime", "strProgress")
        .trim()
        .trimEnd(*charArrayOf())
}

/**
 * Produces a day-first display date from the first date-like key; a value that parses as ISO is
 * shown as dd.MM.yyyy HH:mm in the device time zone.
 */
private fun JSONObject.matchDateText(): String {
    val value = text(
        "matchDate",
        "dateTime",
        "startTime",
        "kickoff",
        "dateEvent",
        "eventDate",
        "date",
        "strTimestamp"
    )
    if (value.isBlank()) return ""

    parseIsoDateTime(value)?.let { millis ->
        return SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US).apply {
            timeZone = TimeZone.getDefault()
        }.format(millis)
    }

    // When ISO parsing fails, the date/time separator T is replaced with a space before the
    // pattern checks.
    val cleaned = value.trim()
        .replace('T', ' ')
        .removeSuffix("")

    if (Regex("").matches(cleaned)) {
        // Values starting with YYYY-MM-DD are rearranged as DD.MM.YYYY from their first ten
        // characters, and the next five characters are appended as the time if they pass the time
        // check. Indexing parts[2] relies on the date part containing two dashes.
        val datePart = cleaned.take(10)
        val timePart = cleaned.drop(10).trim().take(5)
        val parts = datePart.split("-")
        return buildString {
            append("${parts[2]}.${parts[1]}.${parts[0]}")
            if (Regex("").matches(timePart)) append(" $timePart")
        }
    }

    if (Regex("").matches(cleaned)) {
        return cleaned.take(16).trim()
    }

    // Anything not handled above is cut to its first 16 characters.
    return cleaned.take(16).trim()
}

/**
 * If the event has a non-empty channels array, the non-blank channel names are joined with ", ".
 * An array whose entries have no names gives "" and does not fall back to the flat channel keys.
 */
private fun JSONObject.channelText(): String {
    val channelsArray = optJSONArray("channels")
    if (channelsArray != null && channelsArray.length() > 0) {
        return buildList {
            for (index in 0 until channelsArray.length()) {
                val channel = channelsArray.optJSONObject(index) ?: continue
                channel.text("name", "title", "channel", "strChannel").takeIf(String::isNotBlank)?.let { add(it) }
            }
        }.joinToString(", ")
    }
    return text("channel", "tvChannel", "strChannel", "channelName", "broadcast", "strTVStation")
}

/**
 * Turns any time-like text into a display string. A blank value gives the pending-time
 * placeholder, and an ISO value becomes yyyy-MM-dd HH:mm in the device time zone, which differs
 * from the day-first format of matchDateText.
 */
fun String.cleanTime(): String {
    val raw = trim()
    if (raw.isBlank()) return "Saat bekleniyor"

    parseIsoDateTime(raw)?.let { millis ->
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply {
            timeZone = TimeZone.getDefault()
        }.format(millis)
    }

    val value = raw.replace('T', ' ').replace("", "")
    if (Regex("").matches(value)) return value.take(5)
    if (Regex("").matches(value)) return value
    // Longer values that match neither pattern are cut to 16 characters, enough for a date plus
    // hours and minutes.
    if (value.length >= 16) return value.take(16)
    return value.ifBlank { "Saat bekleniyor" }
}

// Tries each pattern in UTC and returns the first successful parse as epoch millis.
private fun parseIsoDateTime(value: String): Long? {
    val patterns = listOf(
        "",
        "",
        ""
    )

    // A new formatter is created for each attempt, so no SimpleDateFormat instance, which is not
    // thread-safe, is shared across threads.
    patterns.forEach { pattern ->
        val formatter = SimpleDateFormat(pattern, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // Parse errors become null so the next pattern is tried; DateFormat.parse(String) may stop
        // before the end of the text, so trailing characters after a match are accepted.
        val parsed = runCatching {
            formatter.parse(value)?.time
        }.getOrNull()
        if (parsed != null) return parsed
    }

    return null
}

/**
 * Maps provider status codes, ignoring case, to the app's labels: live and in-play codes,
 * half-time, finished, postponed, cancelled, delayed and scheduled. A blank status counts as
 * scheduled, and unknown codes are returned trimmed and unchanged; for example "2h" is uppercased
 * to "2H" and gives the live label.
 */
private fun String.normalizeStatus(): String {
    val status = trim()
    if (status.isBlank()) return "Program"
    return when (status.uppercase(Locale.US)) {
        "LIVE", "1H", "2H", "ET", "P", "Q1", "Q2", "Q3", "Q4",
        "INPLAY", "INPLAY_1ST_HALF", "INPLAY_2ND_HALF" -> "Canl\u0131"
        "HT", "BREAK" -> "Devre Aras\u0131"
        "FT", "AET", "PEN", "FINISHED" -> "Bitti"
        "PST", "POSTPONED" -> "Ertelendi"
        "CANC", "CANCELLED" -> "\u0130ptal"
        "DELAYED" -> "Gecikti"
        "NS", "TBD", "SCHEDULED" -> "Program"
        "BT" -> "Canl\u0131"
        else -> status
    }
}

/**
 * A scheduled or blank tracker status is shown as the tracking-active label, because a tracker
 * response means the match is being followed.
 */
private fun String.normalizeTrackerStatus(): String {
    val normalized = normalizeStatus()
    return if (normalized == "Program") "Canl\u0131 takip aktif" else normalized
}

/**
 * A channel is counted as broadcast info only if it is non-blank and not one of the placeholder
 * values, which include the pending-channel placeholder that mapMatches assigns and the string
 * null.
 */
private fun MatchItem.hasBroadcastInfo(): Boolean {
    val value = channel.trim().lowercase(Locale.forLanguageTag(""))
    return value.isNotBlank() && value !in setOf(
        "kanal bekleniyor",
        "yay\u0131n yok",
        "",
        "",
        "-",
        "null"
    )
}

/**
 * Treats a match as live when either its status or its time equals the live label, ignoring case;
 * the sample live match sets both.
 */
internal fun MatchItem.isLiveMatch(): Boolean {
    return status.equals("Canl\u0131", ignoreCase = true) || time.equals("Canl\u0131", ignoreCase = true)
}

/**
 * Requires real broadcast info first, then checks the lowercased channel text for any of a fixed
 * list of Turkish channel name fragments as substrings, so a combined "A, B" channel string
 * matches if any fragment occurs in it.
 */
fun MatchItem.hasTurkishBroadcastInfo(): Boolean {
    if (!hasBroadcastInfo()) return false
    val channelName = channel.lowercase(Locale.forLanguageTag(""))
        .replace("", "")
        .replace("", "")
        .replace("", "")
        .replace("", "")
        .replace("", "")
        .replace("", "")
    return listOf(
        "trt tabii spor", "tabii spor",
        "bein sports", "bein sport", "beinsports", "s sport", "spor smart",
        "tivibu spor", "a spor", "exxen",
        "kanal d", "star tv", "teve2"
    ).any { it in channelName }
}

// Coordinates given as fractions (0..1) are scaled to percentages.
private fun normalizePitchCoordinate(value: Float?): Float? {
    if (value == null) return null
    // Values from 0 to 1 inclusive are scaled to percentages: 0.42 gives 42 and 1 gives 100, while
    // 1.5 or 55 are kept as they are and treated as percentages already.
    return if (value in 0f..1f) value * 100f else value
}

// Repairs UTF-8 text that was decoded as ISO-8859-1.
private fun String.fixMojibake(): String {
    // The repair runs only when one of three lead characters is present that UTF-8 Turkish letters
    // produce when read as Latin-1; "ü" misread, for example, appears as "Ã¼". Other strings are
    // returned unchanged.
    if (!contains('\u00c3') && !contains('\u00c4') && !contains('\u00e2')) return this
    return runCatching {
        // Encoding the text back to Latin-1 bytes restores the original UTF-8 bytes, which are
        // then decoded correctly; if this throws, the input is kept.
        String(toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
    }.getOrDefault(this)
}

/**
 * Turns HTML news text into plain text. For "<p>A&amp;B</p><p>C</p>", </p> becomes a blank line,
 * the tags are removed, &amp; becomes &, and the final trim gives "A&B\n\nC".
 */
private fun String.cleanNewsText(): String {
    if (isBlank()) return ""

    // Line breaks are inserted before the tags are removed, because removing the tags first would
    // lose where the paragraphs end. Runs of spaces are then collapsed and more than one blank
    // line is reduced to one.
    return fixMojibake()
        .replace(Regex("(?i)<br\\s*/?>"), "\n")
        .replace(Regex("(?i)</p>"), "\n\n")
        .replace(Regex("<[^>]+>"), "")
        .replace("&nbsp;", " ")
        .replace("&amp;", "&")
        .replace("&quot;", "\"")
        .replace("&#39;", "'")
        .replace(Regex("[ \\t]+"), " ")
        .replace(Regex(" *\\n *"), "\n")
        .replace(Regex("\\n{3,}"), "\n\n")
        .trim()
}

/**
 * Protocol-relative links get https, root-relative links are joined to the site host, and anything
 * else is returned trimmed but otherwise unchanged.
 */
private fun String.normalizeNewsUrl(): String {
    val value = trim()
    if (value.isBlank()) return ""
    return when {
        value.startsWith("//") -> "https:$value"
        value.startsWith("/") -> "https://fanhub.example$value"
        value.startsWith("http://") || value.startsWith("https://") -> value
        else -> value
    }
}

// Resolves relative media paths to absolute URLs; numeric-only values are treated as missing.
internal fun String.sanitizeMediaUrl(): String {
    val value = trim()
    // Blank or numeric-only values such as "12345" become "", so a numeric id stored in an image
    // field is not loaded as a URL.
    if (value.isBlank() || value.all { it.isDigit() }) return ""
    // The order of the prefix checks matters: "//" has to come before "/", and the specific upload
    // and image prefixes before the general "/" rule. For example "/uploads/x.png" and
    // "/api/uploads/x.png" both resolve to the same host path under /api/uploads/.
    return when {
        // Local logo asset paths are dropped and give "", so callers show their own fallback
        // image.
        value.startsWith("/assets/logos/") -> ""
        value.startsWith("//") -> "https:$value"
        value.startsWith("/api/uploads/") -> "https://fanhub.example$value"
        value.startsWith("/uploads/") -> "https://fanhub.example/api$value"
        value.startsWith("/images/") -> "https://www.thesportsdb.com$value"
        value.startsWith("/") -> "https://fanhub.example/api$value"
        value.startsWith("http://") || value.startsWith("https://") -> value
        else -> value
    }.let { url ->
        if (url.endsWith(".ico", ignoreCase = true)) {
            url.dropLast(4) + ".png"
        } else {
            url
        }
    }
}

/**
 * Each empty list, and a blank logoDarkUrl, is replaced with the sample snapshot's value;
 * non-empty sections and all other fields are copied unchanged.
 */
internal fun ApiSnapshot.withFallbacks(): ApiSnapshot {
    return copy(
        todayMatches = todayMatches.ifEmpty { sampleSnapshot.todayMatches },
        liveMatches = liveMatches.ifEmpty { sampleSnapshot.liveMatches },
        tvGuide = tvGuide.ifEmpty { sampleSnapshot.tvGuide },
        news = news.ifEmpty { sampleSnapshot.news },
        channels = channels.ifEmpty { sampleSnapshot.channels },
        logoDarkUrl = logoDarkUrl.ifBlank { sampleSnapshot.logoDarkUrl }
    )
}
