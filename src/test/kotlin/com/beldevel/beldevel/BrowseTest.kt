/*
 * Exercises browsing through the real MainActivity against ApiStandIn: search, the news detail
 * with its cleaned text, swipe paging and source link, the channels page's failure and retry, and
 * the World Cup page built from the server's settings. One case calls searchMatches directly with
 * Compose state holders instead of the UI, to show that a late reply for an older query cannot
 * overwrite the results of the current one.
 */
package com.beldevel.beldevel

import android.content.Intent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.TaraftarApi
import com.beldevel.beldevel.stubs.ApiStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class BrowseTest : AppTestSupport() {
    @Test
    fun searchShowsOnlyMatchingMatchesAndOpensOne() {
        launch()
        tapHeader("Ara")
        waitFor("Takım, lig veya maç adı")
        rule.onNode(hasSetTextAction()).performTextInput("beşik")
        waitFor("Trabzonspor")
        // The query matches by team name, so a match without that team must not be listed.
        assertFalse(shows("Galatasaray"))
        rule.onNode(hasText("Trabzonspor") and hasClickAction()).performClick()
        scrollTo("Tüpraş Stadyumu")
    }

    @Test
    fun aReplyForAnOlderQueryNeverReplacesANewerOne() = runBlocking {
        // query already holds the newer text, so a call for the older text must leave results
        // empty and loading still true.
        val query = mutableStateOf("fener")
        val results = mutableStateOf(emptyList<MatchItem>())
        val loading = mutableStateOf(true)
        searchMatches(TaraftarApi(), "gala", query, results, loading)
        assertEquals(emptyList<MatchItem>(), results.value)
        assertTrue(loading.value)
        // Only the reply whose query equals the current state fills results and ends loading.
        searchMatches(TaraftarApi(), "fener", query, results, loading)
        assertEquals(listOf("1001", "1003"), results.value.map { it.id })
        assertFalse(loading.value)
    }

    @Test
    fun newsDetailShowsFullTextSwipesAndOpensTheSource() {
        launch()
        openTab("Haberler")
        scrollTo("Derbi heyecanı RAMS Park'ta").performClick()
        // The first open shows a one-time hint, dismissed with Anladım; later articles in this
        // test expect it to stay gone.
        waitFor("Haberlerde hızlı gezin")
        rule.onNode(hasText("Anladım")).performClick()
        // the server's HTML, cleaned: tags gone, entities decoded, paragraphs kept
        waitFor("RAMS Park'ta karşılaşıyor.\n\nİki takım da galibiyet arıyor & tribünler dolu.", substring = true)
        rule.onNode(hasText("Kaynağı Aç", substring = true) and hasClickAction()).performClick()
        // The source link leaves the app through an ACTION_VIEW intent, which Robolectric records
        // instead of starting anything.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://haber.example/derbi", started.dataString)
        // Swiping left on the pager moves to the next article, whose single line break is kept as
        // the server sent it.
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performTouchInput { swipeLeft() }
        waitFor("Anadolu Efes deplasmanda 88-80 kazandı.\nTakım üst üste beşinci galibiyetini aldı.", substring = true)
        assertFalse(shows("Haberlerde hızlı gezin"))
        rule.onNode(hasText("Geri", substring = true) and hasClickAction()).performClick()
        scrollTo("Sultanlar Ligi'nde zirve yarışı").performClick()
        waitFor("Zirvede iki takım arasında yalnızca bir puan var.")
        assertFalse(shows("Haberlerde hızlı gezin"))
    }

    @Test
    fun channelsShowAFailureWithRetry() {
        launch()
        scrollTo("Galatasaray")
        // The server goes down only after the home feed has loaded, so the failure shows on the
        // channels page rather than on the first screen.
        ApiStandIn.down(true)
        openTab("Programlar")
        scrollTo("HTTP 503", substring = true)
        ApiStandIn.down(false)
        // The retry reloads after the server is back up, and the channel list then appears.
        rule.onNode(hasText("Tekrar Dene") and hasClickAction()).performClick()
        // the channel list below the guide, with S Sport's logo from the server
        scrollTo(hasContentDescription("S Sport"))
    }

    @Test
    fun worldCupPageShowsTheServersSettingsAndMatches() {
        launch()
        scrollTo("Dünya Kupası 2030").performClick()
        waitFor("Üç kıtada futbol şöleni")
        waitFor("Açılış maçına", substring = true)
        // On this narrow screen the host chips show only their flags.
        waitFor("🇪🇸") // compact chips on a narrow screen
        // highlightLimit 2: the first two matches are highlighted, the third is only in the list
        waitFor("İspanya - Türkiye")
        waitFor("Portekiz - Brezilya")
        assertFalse(shows("Fas - Arjantin"))
        rule.onNode(hasText("Maçlara Git") and hasClickAction()).performClick()
        scrollTo("Arjantin")
        assertFalse(shows("Uruguay"))
    }

    @Test
    fun worldCupWithoutMatchesShowsTheEmptyState() {
        // An empty matches array from the server leads to the page's empty state.
        ApiStandIn.data("worldcup", """{"matches": []}""")
        launch()
        openTab("Anasayfa")
        scrollTo("Dünya Kupası 2030").performClick()
        scrollTo("Dünya Kupası Maçı Yok")
    }
}
