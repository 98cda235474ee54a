/*
 * Calls TaraftarApi and the data layer directly, without the UI, against a freshly started
 * ApiStandIn, and pins the rules the screens rely on. Covered are snapshot assembly and when it
 * counts as ready or failed, status names, accounts, favorites, forum paging, search, match detail
 * and tracker, the text cleaners, both caches, ProfileStore's limits and the OneSignal sync.
 * Suspending calls run inside runBlocking, and failures are checked by the start of their message,
 * which carries the HTTP status.
 */
package com.beldevel.beldevel

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldevel.beldevel.data.LoadState
import com.beldevel.beldevel.data.LocalAccount
import com.beldevel.beldevel.data.MatchDetailCache
import com.beldevel.beldevel.data.MatchTracker
import com.beldevel.beldevel.data.OneSignalSync
import com.beldevel.beldevel.data.ProfileState
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.data.SnapshotCache
import com.beldevel.beldevel.data.TaraftarApi
import com.beldevel.beldevel.data.TimelineItem
import com.beldevel.beldevel.data.cleanName
import com.beldevel.beldevel.data.cleanTime
import com.beldevel.beldevel.data.cleanValue
import com.beldevel.beldevel.data.initialDetail
import com.beldevel.beldevel.data.sampleSnapshot
import com.beldevel.beldevel.data.sanitizeMediaUrl
import com.beldevel.beldevel.stubs.ApiStandIn
import com.onesignal.OneSignal
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The data jobs through TaraftarApi against the stand-in, and the rules they rest on. */
@RunWith(AndroidJUnit4::class)
class DataTest {
    private val api = TaraftarApi()
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun startStandIn() = ApiStandIn.start()

    /**
     * Returns the failure's message, or an empty string when block succeeds, so tests can check a
     * prefix such as HTTP 401 without a try block.
     */
    private fun failure(block: suspend () -> Unit): String =
        runCatching { runBlocking { block() } }.exceptionOrNull()?.message.orEmpty()

    @Test
    fun snapshotIsReadyFromTheServer() = runBlocking {
        val snapshot = (api.loadSnapshot() as LoadState.Ready).snapshot
        // All four of today's matches come in server order, while only 1001 and 1003 are live.
        assertEquals(listOf("1001", "1002", "1003", "1004"), snapshot.todayMatches.map { it.id })
        assertEquals(listOf("1001", "1003"), snapshot.liveMatches.map { it.id })
        // Status codes become Turkish labels: the live match reads Canlı and the scheduled one
        // Program.
        assertEquals(listOf("Canlı", "Program"), snapshot.todayMatches.take(2).map { it.status })
        assertEquals("1 - 0", snapshot.todayMatches.first().score)
        assertEquals(4, snapshot.tvGuide.size)
        assertEquals("https://www.beinsports.com.tr/", snapshot.channels.first { it.name == "beIN Sports 1" }.webUrl)
        assertEquals(listOf("derbi-heyecani", "efes-seriyi-surdurdu", "sultanlar-ligi-zirve"), snapshot.news.map { it.id })
        assertTrue(snapshot.logoDarkUrl.endsWith("/logos/f5c542.png"))
        assertEquals("Maçlara Git", snapshot.worldCupSettings.ctaText)
        assertEquals(2, snapshot.worldCupSettings.highlightLimit)
        // the finished World Cup match is left out; a title splits into home and away
        assertEquals(listOf("2001", "2002", "2003"), snapshot.worldCupMatches.map { it.id })
        assertEquals("Fas" to "Arjantin", snapshot.worldCupMatches.last().let { it.homeTeam to it.awayTeam })
    }

    @Test
    fun snapshotFailsWithFallbacksWhenTheServerIsDown() = runBlocking {
        ApiStandIn.down(true)
        val failed = api.loadSnapshot() as LoadState.Failed
        // The message lists each feed that failed, and the fallback keeps the built-in sample's
        // matches, news and logo.
        assertEquals("bugunun maclari, canli maclar, haberler, kanallar alinamadi", failed.message)
        assertEquals(sampleSnapshot.todayMatches, failed.fallback.todayMatches)
        assertEquals(sampleSnapshot.news, failed.fallback.news)
        assertEquals(sampleSnapshot.logoDarkUrl, failed.fallback.logoDarkUrl)
    }

    @Test
    fun oneOfTheFourMainFeedsIsEnoughToBeReady() = runBlocking {
        // News still loads, and one working feed out of the four is enough for Ready, with the
        // match lists left empty.
        ApiStandIn.data("matches", "\"bozuk\"") // today, live and guide now fail on the server
        val ready = api.loadSnapshot() as LoadState.Ready
        assertEquals(3, ready.snapshot.news.size)
        assertTrue(ready.snapshot.todayMatches.isEmpty())
    }

    @Test
    fun statusesAreNormalized() = runBlocking {
        // Codes are trimmed and case-folded before mapping, so the padded lowercase ht reads as
        // Devre Arası just like HT would.
        ApiStandIn.match("1002", JSONObject().put("statusCode", "PST"))
        ApiStandIn.match("1004", JSONObject().put("statusCode", " ht "))
        val statuses = api.todayMatches().associate { it.id to it.status }
        assertEquals("Ertelendi", statuses["1002"])
        assertEquals("Devre Arası", statuses["1004"])
    }

    @Test
    fun registerLoginAndWrongPassword() = runBlocking {
        // The session's token is also set as the user's authToken, and the server stores
        // everything after the first word of the name as lastName.
        val session = api.registerUser("Ada Mae Lee", "ada.lee@example.com", "sifre123")
        assertEquals("Ada Mae Lee", session.user.name)
        assertEquals(session.token, session.user.authToken)
        val user = ApiStandIn.state().getJSONObject("users").getJSONObject("ada.lee@example.com")
        assertEquals("adalee", user.getString("username"))
        assertEquals("Mae Lee", user.getString("lastName"))
        assertEquals("ada.lee@example.com", api.loginUser("ada.lee@example.com", "sifre123").user.email)
        // A wrong password gives HTTP 401 and registering an e-mail that already exists gives HTTP
        // 409.
        assertTrue(failure { api.loginUser("ada.lee@example.com", "yanlis") }.startsWith("HTTP 401"))
        assertTrue(failure { api.registerUser("Ada", "ada.lee@example.com", "sifre123") }.startsWith("HTTP 409"))
    }

    @Test
    fun favoritesAreAddedAndRemovedOnTheServer() = runBlocking {
        val token = api.loginUser("ali@example.com", "gizli123").token
        // Favorites are added with the whole match object but removed by id alone.
        val match = api.todayMatches().first { it.id == "1002" }
        api.addFavorite(match, token)
        api.addFavorite(match, token) // a repeat (409) is no error
        assertEquals(setOf("1001", "1002"), api.serverProfileState(token).favoriteMatchIds)
        api.removeFavorite("1002", token)
        api.removeFavorite("1002", token) // already gone (404) is no error
        assertEquals(setOf("1001"), api.serverProfileState(token).favoriteMatchIds)
        // Adding without a token fails with 401, yet reading the profile with an empty token gives
        // an empty favorite set instead of failing.
        assertTrue(failure { api.addFavorite(match, "") }.startsWith("HTTP 401"))
        assertEquals(setOf<String>(), api.serverProfileState("").favoriteMatchIds)
    }

    @Test
    fun serverNotificationsComeWithTheProfile() = runBlocking {
        // Login accepts the bare username as well as the e-mail.
        val token = api.loginUser("ali", "gizli123").token
        val notification = api.serverProfileState(token).notifications.single()
        assertEquals("Derbi başladı" to "1001", notification.title to notification.matchId)
        assertEquals("2026-12-17 18:00", notification.createdAt)
    }

    @Test
    fun forumIsPagedAndTakesPosts() = runBlocking {
        val first = api.forumPosts("1001")
        // Page one holds 10 of the 11 posts, so there are 2 pages and page 2 carries the single
        // remaining post.
        assertEquals(10 to 2, first.posts.size to first.totalPages)
        assertEquals("Son sözü biz söyleriz.", first.posts.first().content)
        assertEquals(1, api.forumPosts("1001", 2).posts.size)
        val token = api.loginUser("ali@example.com", "gizli123").token
        // The content is trimmed before it is stored, and the new post's id starts with the match
        // id.
        val post = api.createForumPost("1001", "  Harika maç  ", token)
        assertEquals("1001-12" to "Harika maç", post.id to post.content)
        assertTrue(failure { api.createForumPost("1001", "izinsiz", "") }.startsWith("HTTP 401"))
    }

    @Test
    fun searchFiltersByTheQuery() = runBlocking {
        assertEquals(listOf("1001", "1003"), api.search("fener").map { it.id })
        assertEquals(emptyList<String>(), api.search("zzz").map { it.id })
    }

    @Test
    fun detailTrackerChannelsAndNews() = runBlocking {
        val derby = api.todayMatches().first()
        val detail = api.matchDetail(derby)
        assertEquals("RAMS Park" to "16", detail.venue to detail.round)
        // Lineups, stats and timeline come from the server's detail for the first match, and stats
        // keep their percent signs.
        assertEquals(listOf("Muslera", "Icardi"), detail.homeLineup.map { it.name })
        assertEquals(listOf("Livaković", "Džeko"), detail.awayLineup.map { it.name })
        assertEquals("54%" to "46%", detail.stats.first().let { it.home to it.away })
        assertEquals(TimelineItem("23", "Gol", "Icardi", "Galatasaray"), detail.timeline.first())
        assertTrue(detail.trackerAvailable)
        val tracker = api.matchTracker("1001")!!
        assertEquals("Canlı" to "67", tracker.status to tracker.minute)
        assertEquals(62f to 40f, tracker.ballX to tracker.ballY)
        assertEquals("Galatasaray" to "Tehlikeli atak", tracker.possession to tracker.attackLabel)
        // A match with no tracker data gives null rather than a failure.
        assertNull(api.matchTracker("1002"))
        assertEquals(listOf("beIN Sports 2"), api.matchChannels("1002").map { it.name })
        val news = api.newsDetail(sampleSnapshot.news.first().copy(id = "efes-seriyi-surdurdu"))
        assertEquals("Anadolu Efes deplasmanda 88-80 kazandı.\nTakım üst üste beşinci galibiyetini aldı.", news.content)
        // without the server the detail starts from the match itself
        ApiStandIn.down(true)
        assertEquals(derby.initialDetail(), api.matchDetail(derby))
    }

    @Test
    fun textRules() {
        // A blank time becomes the waiting label, a plain clock time stays as it is, and an ISO
        // timestamp is shortened to date and minute without seconds or zone.
        assertEquals("Saat bekleniyor", "  ".cleanTime())
        assertEquals("20:45", "20:45".cleanTime())
        assertEquals("2026-12-17 20:45", "2026-12-17T20:45:00Z".cleanTime())
        // sanitizeMediaUrl drops a bare number and app asset paths, puts the API base before
        // upload paths, and turns a protocol-relative link into https with a .png ending.
        assertEquals("", "12345".sanitizeMediaUrl())
        assertEquals("", "/assets/logos/gs.png".sanitizeMediaUrl())
        assertEquals("https://fanhub.example/api/uploads/a.png", "/uploads/a.png".sanitizeMediaUrl())
        assertEquals("https://cdn.example/icon.png", "//cdn.example/icon.ico".sanitizeMediaUrl())
        // cleanName keeps letters, digits and underscores, falls back to value when nothing is
        // left and cuts to 40 characters, while cleanValue trims and cuts to 100.
        assertEquals("matchopen_2", cleanName("match open!_2"))
        assertEquals("value", cleanName("!!!"))
        assertEquals(40, cleanName("a".repeat(60)).length)
        assertEquals("x".repeat(100), cleanValue("  " + "x".repeat(120)))
    }

    @Test
    fun cachesGiveBackWhatTheySaved() {
        val snapshots = SnapshotCache(app)
        snapshots.save(sampleSnapshot)
        // A snapshot saved just now is fresh within 60 seconds, and after a 5 ms sleep it is too
        // old for a 1 ms limit.
        assertEquals(sampleSnapshot, snapshots.loadFreshSnapshot(60_000))
        Thread.sleep(5)
        assertNull(snapshots.loadFreshSnapshot(1))
        val details = MatchDetailCache(app)
        val match = sampleSnapshot.todayMatches.first()
        val tracker = MatchTracker(status = "Canlı", minute = "67", ballX = 62f, ballY = null, possession = "GS",
            attackingTeam = "GS", attackSide = "right", attackLabel = "Atak", events = listOf(TimelineItem("23", "Gol", "Icardi", "GS")))
        val detail = match.initialDetail().copy(tracker = tracker, channels = sampleSnapshot.channels)
        details.save(detail)
        // Lookups trim the id, so a leading space still finds the saved detail, a second save
        // replaces the first, and an empty id gives null.
        assertEquals(detail, details.load(" ${match.id}"))
        details.save(match.initialDetail())
        assertEquals(match.initialDetail(), details.load(match.id))
        assertNull(details.load(""))
    }

    @Test
    fun profileStoreKeepsTheLatestLeagueAlertsAndClearsTheTokenOnLogout() {
        val store = ProfileStore(app)
        // Only the last 200 keys in saving order are kept, so of 250 saved keys league-51 to
        // league-250 survive and league-50 is dropped.
        store.saveLeagueNotificationKeys((1..250).map { "league-$it" }.toSet())
        val kept = store.loadLeagueNotificationKeys()
        assertEquals(200, kept.size)
        assertTrue("league-250" in kept && "league-50" !in kept)
        store.saveSession(LocalAccount(name = "Ali", email = "ali@example.com", authToken = "t"))
        // toggleFollowedLeague adds a league that is not yet followed and returns the new state.
        assertEquals(setOf("Süper Lig"), store.toggleFollowedLeague("Süper Lig").followedLeagues)
        val loggedOut = store.logout()
        // logout returns a state with loggedIn false, and its account, saved again with the false
        // flag, still carries an empty token.
        assertEquals(false to "", loggedOut.loggedIn to store.saveSession(loggedOut.account!!, false).account!!.authToken)
    }

    @Test
    fun oneSignalFollowsTheProfile() {
        val profile = ProfileState(
            account = LocalAccount(name = " Ali ", email = " ali@example.com "), loggedIn = true,
            favoriteMatchIds = setOf("1001"), followedLeagues = setOf("Süper Lig", "NBA"), notificationsEnabled = true
        )
        // sync trims name and e-mail, uses the e-mail as OneSignal's external id, and writes the
        // followed leagues sorted and comma-joined and the favorite count as tags.
        OneSignalSync.sync(profile)
        val tags = OneSignal.User.getTags()
        assertEquals("ali@example.com", OneSignal.User.externalId)
        assertEquals("Ali", tags["profile_name"])
        assertEquals("NBA,Süper Lig", tags["followed_leagues"])
        assertEquals("1", tags["favorite_match_count"])
        // A logged-out profile clears the external id.
        OneSignalSync.sync(profile.copy(loggedIn = false))
        assertEquals("", OneSignal.User.externalId)
    }
}
