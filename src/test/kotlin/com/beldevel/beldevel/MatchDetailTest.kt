package com.beldevel.beldevel

import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldevel.beldevel.data.MatchDetailCache
import com.beldevel.beldevel.data.initialDetail
import com.beldevel.beldevel.data.sampleSnapshot
import com.beldevel.beldevel.stubs.ApiStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class MatchDetailTest : AppTestSupport() {
    /**
     * Opens match 1001, the id the tests below use for the cache, the tracker and the forum posts.
     */
    private fun openDerby() {
        launch()
        scrollTo("Galatasaray").performClick()
    }

    /** Scrolls the page to the tab row, the row to the tab, and taps it. */
    private fun openTab(tab: MatchDetailTab) {
        rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToIndex(2) // back, header, tabs
        // Index 1 assumes the page list is the first scrollable node and the tab row the second;
        // another scrollable container ahead of them would shift both indices.
        rule.onAllNodes(hasScrollToNodeAction())[1].performScrollToNode(hasText(tab.title))
        rule.onNode(hasText(tab.title) and hasClickAction()).performClick()
    }

    /**
     * Searches the unmerged tree so that a description on an icon inside a merged node can still
     * be matched; onFirst takes the first heart when several are shown.
     */
    private fun heart(description: String) =
        rule.onAllNodes(hasContentDescription(description), useUnmergedTree = true).onFirst()

    /**
     * Returns the email's favourite ids as JSON text, so callers can test for an id with contains.
     */
    private fun serverFavorites(email: String = "ali@example.com"): String =
        ApiStandIn.state().getJSONObject("favorites").getJSONArray(email).toString()

    @Test
    fun cachedDetailShowsAtOnceThenTheFreshOne() {
        val match = sampleSnapshot.todayMatches.first().copy(id = "1001")
        // The cached detail differs from the server's only in its venue, and match-detail requests
        // are held back for 2 seconds, so Önbellek Stadı must show first and RAMS Park after the
        // fetch.
        MatchDetailCache(app).save(match.initialDetail().copy(venue = "Önbellek Stadı"))
        ApiStandIn.delay("match-detail", 2.0)
        openDerby()
        scrollTo("Önbellek Stadı")
        scrollTo("RAMS Park")
        // Once the fresh detail has loaded, the cache holds the server's venue in place of the
        // seeded one.
        assertEquals("RAMS Park", MatchDetailCache(app).load("1001")?.venue)
    }

    @Test
    fun tabsShowSummaryLineupsStatsAndEmptyStates() {
        openDerby()
        scrollTo("RAMS Park")
        scrollTo("16. Hafta")
        scrollTo("Gol • Icardi • Galatasaray")
        openTab(MatchDetailTab.Lineup)
        // Lineup rows read shirt number, name and position, separated by two spaces.
        scrollTo("9  Icardi  Forvet")
        scrollTo("40  Livaković  Kaleci")
        openTab(MatchDetailTab.Stats)
        scrollTo("Topla Oynama")
        scrollTo("54%")
        openTab(MatchDetailTab.Highlights)
        scrollTo("Maç özetleri henüz eklenmedi.")
        openTab(MatchDetailTab.Compare)
        scrollTo("Kafa kafaya ve form verileri henüz gelmedi.")
    }

    @Test
    fun liveTrackerShowsTheFeedAndFollowsIt() {
        openDerby()
        openTab(MatchDetailTab.LiveTracker)
        scrollTo("Top: %62 - %40")
        scrollTo("Topa sahip: Galatasaray")
        scrollTo("Tehlikeli atak")
        scrollTo("Canlı")
        // Moves the 1001 tracker to minute 71 with the ball at left 0.3 and top 0.5. Advancing the
        // test clock 6 seconds lets the screen refresh, and the readout then reads Top: %30 - %50,
        // which is the two fractions as percentages.
        ApiStandIn.tracker("1001", JSONObject().put("minute", "71").put("ball", JSONObject().put("left", 0.3).put("top", 0.5)))
        rule.mainClock.advanceTimeBy(6_000)
        scrollTo("71")
        scrollTo("Top: %30 - %50")
    }

    @Test
    fun forumPostBySignedInUserAppearsAndIsOnTheServer() {
        signIn()
        openDerby()
        openTab(MatchDetailTab.Forum)
        scrollTo("Son sözü biz söyleriz.")
        scrollTo("Bu akşam kazanırız!") // the second page
        scrollTo("Yorumunu yaz")
        rule.onNode(hasSetTextAction()).performTextInput("Derbi bizim!")
        rule.onNode(hasContentDescription("Gönder")).performClick()
        scrollTo("Derbi bizim!")
        // Reads the posts from the server, not the screen, so a post that is shown only locally
        // fails the test.
        assertTrue(ApiStandIn.state().getJSONObject("posts").getJSONArray("1001").toString().contains("Derbi bizim!"))
    }

    @Test
    fun failedForumPostShowsTheErrorAndPutsTheTextBack() {
        signIn()
        openDerby()
        openTab(MatchDetailTab.Forum)
        scrollTo("Son sözü biz söyleriz.")
        // The server goes down after the forum has loaded, so only the send fails; the screen must
        // show the HTTP 503 error and put the typed text back.
        ApiStandIn.down(true)
        scrollTo("Yorumunu yaz")
        rule.onNode(hasSetTextAction()).performTextInput("Gönderilemeyecek yorum")
        rule.onNode(hasContentDescription("Gönder")).performClick()
        scrollTo("HTTP 503", substring = true)
        scrollTo("Gönderilemeyecek yorum")
    }

    @Test
    fun favoriteWhenLoggedOutOpensTheLoginScreen() {
        launch()
        scrollTo("Beşiktaş")
        heart("Favorilere ekle").performClick()
        scrollTo("Google ile kayıt ol")
    }

    @Test
    fun favoriteWhenLoggedInIsHeldByTheServerAndRemovedAgain() {
        signIn()
        launch()
        scrollTo("Beşiktaş").performClick()
        heart("Favorilere ekle").performClick()
        // Polls the server state because the sync finishes after the tap; 1002 is the Beşiktaş
        // match.
        rule.waitUntil(10_000) { serverFavorites().contains("1002") }
        heart("Favorilerden çıkar").performClick()
        rule.waitUntil(10_000) { !serverFavorites().contains("1002") }
        heart("Favorilere ekle")
    }

    @Test
    fun failedFavoriteSyncIsReportedAndUndone() {
        signIn()
        launch()
        scrollTo("Beşiktaş").performClick()
        ApiStandIn.down(true)
        heart("Favorilere ekle").performClick()
        // While the server is down, the failed sync is reported by a toast, and afterwards the
        // server's list must still lack 1002.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Favori güncellenemedi" }
        heart("Favorilere ekle")
        assertFalse(serverFavorites().contains("1002"))
    }

    @Test
    fun tappingAChannelOpensItsPage() {
        openDerby()
        scrollTo("Türkiye", substring = true)
        rule.onNode(hasText("beIN Sports 1") and hasClickAction()).performClick()
        // Robolectric records the intent that the channel tap started, so the test checks that it
        // is a view intent for the channel's web page.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://www.beinsports.com.tr/", started.dataString)
    }
}
