package com.beldevel.beldevel

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldevel.beldevel.data.SnapshotCache
import com.beldevel.beldevel.data.emptySnapshot
import com.beldevel.beldevel.data.sampleSnapshot
import com.beldevel.beldevel.stubs.ApiStandIn
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeTest : AppTestSupport() {
    @Test
    fun startShowsTheServersHome() {
        launch()
        // the header logo comes from bootstrap.json's branding
        rule.waitUntil(15_000) { rule.onAllNodes(hasContentDescription("Logo")).fetchSemanticsNodes().isNotEmpty() }
        // These scrollTo calls are the test's checks: a match, the TV listing, a channel and a
        // news title from the server's data.
        scrollTo("Galatasaray")
        scrollTo("TV'de Bugün")
        scrollTo("beIN Sports 1")
        scrollTo("Derbi heyecanı RAMS Park'ta")
    }

    @Test
    fun serverDownShowsFallbackAndRetryLoadsAgain() {
        ApiStandIn.down(true)
        launch()
        scrollTo("bugunun maclari, canli maclar, haberler, kanallar alinamadi")
        // Even while the server is down, the sample snapshot's first news title is on screen next
        // to the error text.
        scrollTo(sampleSnapshot.news.first().title)
        // The server comes back before the retry tap, so the next load succeeds and the error text
        // must then be gone.
        ApiStandIn.down(false)
        scrollTo("Tekrar Dene").performClick()
        scrollTo("Derbi heyecanı RAMS Park'ta")
        assertFalse(shows("alinamadi", substring = true))
    }

    @Test
    fun freshCachedSnapshotShowsWithoutTheServer() {
        val cachedMatch = sampleSnapshot.todayMatches.first().copy(id = "c1", homeTeam = "Önbellekspor")
        // The renamed team and the id c1 set the cached match apart from the server's, and the
        // server is down before launch, so Önbellekspor can only come from the cache.
        SnapshotCache(app).save(emptySnapshot.copy(todayMatches = listOf(cachedMatch)))
        ApiStandIn.down(true)
        launch()
        scrollTo("Önbellekspor")
        assertFalse(shows("alinamadi", substring = true))
    }

    @Test
    fun eachTabShowsItsOwnList() {
        // Both matches start as NS, so the Live tab is empty at first; only 1003 is then switched
        // to Q3, and after the retry the tab must list Anadolu Efes but not Beşiktaş.
        ApiStandIn.match("1001", JSONObject().put("statusCode", "NS"))
        ApiStandIn.match("1003", JSONObject().put("statusCode", "NS"))
        launch()
        scrollTo("Beşiktaş")
        openTab("Canlı")
        scrollTo("Aktif Canlı Yayın Yok")
        ApiStandIn.match("1003", JSONObject().put("statusCode", "Q3"))
        scrollTo("Tekrar Dene").performClick()
        scrollTo("Anadolu Efes")
        assertFalse(shows("Beşiktaş"))
        openTab("Programlar")
        scrollTo("Yayın Rehberi")
        scrollTo("TRT Spor")
        openTab("Haberler")
        scrollTo("Tümünü gör")
        scrollTo("Sultanlar Ligi'nde zirve yarışı")
        openTab("Daha Fazla")
        scrollTo("Giriş Yap / Kayıt Ol")
    }

    @Test
    fun dateChipLoadsThatDatesMatches() {
        launch()
        scrollTo("Galatasaray")
        scrollTo("Yarın")
        // Requiring a click action as well as the text targets the tappable chip, not another node
        // with the same text.
        rule.onNode(hasText("Yarın") and hasClickAction()).performClick()
        scrollTo("Başakşehir")
        assertFalse(shows("Galatasaray"))
        scrollTo("Dün")
        rule.onNode(hasText("Dün") and hasClickAction()).performClick()
        scrollTo("Kasımpaşa")
    }

    @Test
    fun sportFiltersTheLists() {
        launch()
        scrollTo("Beşiktaş")
        scrollTo("Basketbol")
        // Several clickable nodes can read Basketbol, so the first one is tapped.
        rule.onAllNodes(hasText("Basketbol") and hasClickAction()).onFirst().performClick()
        scrollTo("Anadolu Efes")
        assertFalse(shows("Beşiktaş"))
        assertFalse(shows("VakıfBank"))
    }
}
