package com.beldevel.beldevel.data

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class TaraftarApi(
    private val baseUrl: String = "https://sportsfeed.example/api",
    private val feedBaseUrl: String = "https://sportsfeed.example/mobile",
    private val apiKey: String = "",
) {
    suspend fun loadSnapshot(): LoadState = withContext(Dispatchers.IO) {
        coroutineScope {
            loadSnapshotBody(this@TaraftarApi)
        }
    }

    suspend fun search(query: String): List<MatchItem> = withContext(Dispatchers.IO) {
        searchImpl(query, this@TaraftarApi)
    }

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

    suspend fun todayMatches(): List<MatchItem> = withContext(Dispatchers.IO) {
        getMobileArray("matches-today.json", timeoutMs = 15_000).mapMatches()
    }

    suspend fun matchesForDate(date: String): List<MatchItem> = withContext(Dispatchers.IO) {
        getMobileArray("matches-by-date/$date.json", timeoutMs = 15_000).mapMatches()
    }

    suspend fun newsDetail(news: NewsItem): NewsItem = withContext(Dispatchers.IO) {
        val path = "/news/${URLEncoder.encode(news.id, "UTF-8")}"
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

    suspend fun matchChannels(matchId: String): List<ChannelItem> = withContext(Dispatchers.IO) {
        val direct = runCatching {
            getArray("/channels/match/$matchId").mapChannels()
        }.getOrDefault(emptyList())
        if (direct.isNotEmpty()) {
            direct
        } else {
            getArray("/matches/$matchId")
                .filterByEvent(matchId)
                .mapChannels()
        }
    }

    suspend fun matchTracker(matchId: String): MatchTracker? = withContext(Dispatchers.IO) {
        // Timestamp query parameter bypasses cached tracker responses.
        val nonce = System.currentTimeMillis()
        safeMobileObject("match-tracker/$matchId.json?_=$nonce", timeoutMs = 2_000)?.mapTracker()
    }

    suspend fun matchDetail(match: MatchItem): MatchDetail = withContext(Dispatchers.IO) {
        val detailJson = safeMobileObject("match-detail/${match.id}.json", timeoutMs = 5_000)
            ?: return@withContext initialDetail(match)
        val detailEvent = detailJson.optJSONObject("match") ?: detailJson.optJSONObject("event")
        val lineup = lineupItems(detailJson)
        val detailChannels = detailJson.optJSONArray("channels")
            ?: detailEvent?.optJSONArray("channels")
            ?: JSONArray()
        val hasTracker = detailJson.optBoolean("trackerAvailable", false) ||
            detailEvent?.optBoolean("trackerAvailable", false) == true
        MatchDetail(
            event = detailEvent?.let { match.mergeEvent(it) } ?: match,
            venue = detailEvent?.text("strVenue", "venue", "venueName").orEmpty().ifBlank { "Stadyum bilgisi bekleniyor" },
            round = detailEvent?.text("intRound", "round").orEmpty().ifBlank { "" },
            timeline = (detailJson.optJSONArray("timeline") ?: JSONArray()).mapTimeline(),
            stats = (detailJson.optJSONArray("stats") ?: JSONArray()).mapStats(),
            homeLineup = lineup.filter { it.team.equals(match.homeTeam, ignoreCase = true) || it.team.equals("home", ignoreCase = true) },
            awayLineup = lineup.filter { it.team.equals(match.awayTeam, ignoreCase = true) || it.team.equals("away", ignoreCase = true) },
            channels = detailChannels.mapChannels(),
            trackerAvailable = hasTracker,
            sportMonksFixtureId = detailEvent?.optJSONObject("_providerIds")?.text("sportmonks").orEmpty(),
        )
    }

    suspend fun registerUser(name: String, email: String, password: String): AuthSession = withContext(Dispatchers.IO) {
        registerUserImpl(name, email, this@TaraftarApi, password)
    }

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

    suspend fun serverProfileState(token: String): ServerProfileState = withContext(Dispatchers.IO) {
        serverProfileStateImpl(token, this@TaraftarApi)
    }

    suspend fun addFavorite(match: MatchItem, token: String): Unit = withContext(Dispatchers.IO) {
        addFavoriteImpl(match, this@TaraftarApi, token)
    }

    suspend fun removeFavorite(matchId: String, token: String): Unit = withContext(Dispatchers.IO) {
        // A missing favorite (HTTP 404) counts as already removed.
        runCatching {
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

    suspend fun forumPosts(matchId: String, page: Int = 1): ForumPostsPage = withContext(Dispatchers.IO) {
        requestObject(path = "/forum/$matchId/posts?page=$page&pageSize=10", timeoutMs = 5_000).toForumPostsPage()
    }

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

    private fun getArray(path: String, timeoutMs: Int = 12_000): JSONArray = requestBody(path, timeoutMs).toJsonArray()

    private fun getFeedArray(path: String, timeoutMs: Int = 12_000): JSONArray = requestBody(
        path = path,
        timeoutMs = timeoutMs,
        base = feedBaseUrl,
        includeApiKey = false,
    ).toJsonArray()

    private fun getObject(path: String, timeoutMs: Int = 8_000): JSONObject =
        JSONObject(requestBody(path, timeoutMs))

    private fun getFeedObject(path: String, timeoutMs: Int = 8_000): JSONObject =
        JSONObject(requestBody(path, timeoutMs, base = feedBaseUrl, includeApiKey = false))

    private fun requestObject(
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

    private fun requestBody(
        path: String,
        timeoutMs: Int,
        method: String = "GET",
        body: JSONObject? = null,
        bearerToken: String? = null,
        base: String = baseUrl,
        includeApiKey: Boolean = true,
    ): String {
        val connection = (URL("$base$path").openConnection() as HttpURLConnection).apply {
            requestMethod = method
            connectTimeout = timeoutMs
            readTimeout = timeoutMs
            useCaches = false
            setRequestProperty("Accept", "application/json")
            setRequestProperty("Content-Type", "application/json")
            if (includeApiKey && apiKey.isNotBlank()) {
                setRequestProperty("X-API-Key", apiKey)
            }
            if (!bearerToken.isNullOrBlank()) {
                setRequestProperty("Authorization", "Bearer $bearerToken")
            }
            if (body != null) {
                doOutput = true
            }
        }
        return try {
            if (body != null) {
                connection.outputStream.bufferedWriter().use { writer -> writer.write(body.toString()) }
            }
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val payload = stream?.bufferedReader()?.use { reader -> reader.readText() }.orEmpty()
            if (status !in 200..299) {
                error("HTTP $status: ${payload.take(160)}")
            }
            payload
        } finally {
            connection.disconnect()
        }
    }

    private fun fetchArray(path: String, timeoutMs: Int = 12_000): Result<JSONArray> = runCatching {
        getArray(path, timeoutMs)
    }

    private fun safeArray(path: String, timeoutMs: Int = 12_000): JSONArray = fetchArray(path, timeoutMs).getOrDefault(JSONArray())

    private fun fetchObject(path: String, timeoutMs: Int = 8_000): Result<JSONObject> = runCatching {
        getObject(path, timeoutMs)
    }

    private fun safeObject(path: String, timeoutMs: Int = 8_000): JSONObject? = fetchObject(path, timeoutMs).getOrNull()

    private fun getMobileArray(file: String, timeoutMs: Int = 12_000): JSONArray = fetchMobileArray(file, timeoutMs).getOrThrow()

    // Static feed first, then the versioned API path, then the legacy one.
    private fun fetchMobileArray(file: String, timeoutMs: Int = 12_000): Result<JSONArray> = runCatching {
        getFeedArray(mobileStaticPath(file), timeoutMs)
    }.recoverCatching {
        getArray(mobileV1Path(file), timeoutMs)
    }.recoverCatching {
        getArray(legacyMobilePath(file), timeoutMs)
    }

    private fun fetchMobileObject(file: String, timeoutMs: Int = 8_000): Result<JSONObject> = runCatching {
        getFeedObject(mobileStaticPath(file), timeoutMs)
    }.recoverCatching {
        getObject(mobileV1Path(file), timeoutMs)
    }.recoverCatching {
        getObject(legacyMobilePath(file), timeoutMs)
    }

    private fun safeMobileObject(file: String, timeoutMs: Int = 8_000): JSONObject? = fetchMobileObject(file, timeoutMs).getOrNull()

    private fun mobileStaticPath(file: String): String = "/$file"

    private fun mobileV1Path(file: String): String = "/mobile/v1/$file"

    private fun legacyMobilePath(file: String): String = "/mobile/$file"
}
