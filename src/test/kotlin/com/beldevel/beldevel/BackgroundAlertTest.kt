/*
 * Checks BackgroundMatchNotificationMonitor, which compares each favorite match's current state
 * with the state it stored earlier and posts a system notification when they differ. Each case
 * seeds ProfileStore with a signed-in user, match 1001 as a favorite, alerts on, permission
 * granted and an optional earlier state, then runs the monitor until it stores a new state and
 * reads the titles from Robolectric's NotificationManager. States have the form STATUS|SCORE, and
 * the cases show which differences give a goal, start or end title, which give none, and that
 * nothing is posted or stored while logged out, silenced or without permission.
 */
package com.beldevel.beldevel

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldevel.beldevel.data.BackgroundMatchNotificationMonitor
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.stubs.ApiStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class BackgroundAlertTest : AppTestSupport() {
    private val store get() = ProfileStore(app)
    private val posted: List<Notification>
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Ali follows the derby (1001, 1 - 0 at 67') with alerts on, as an earlier poll left it. */
    private fun favoriteDerby(previous: String?) {
        signIn()
        store.setFavoriteMatch("1001", true)
        store.setNotificationsEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // With null no earlier state is saved, which the first-sighting case relies on.
        previous?.let { store.saveFavoriteMatchStates(mapOf("1001" to it)) }
    }

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // The main looper is idled on every pass so work the monitor posts to it can run while
            // this thread waits.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** One check of the monitor's own loop; returns the titles it posted. */
    private fun poll(previous: String?, checks: Boolean = true): List<String?> {
        val monitor = BackgroundMatchNotificationMonitor(app)
        monitor.start()
        // With checks the wait ends once the stored state for 1001 differs from previous; without
        // checks no change is expected, so a fixed second passes instead.
        if (checks) waitUntil { store.loadFavoriteMatchStates()["1001"] != previous } else Thread.sleep(1_000)
        monitor.stop()
        return posted.map { it.extras.getString(Notification.EXTRA_TITLE) }
    }

    @Test
    fun aGoalWhileInTheBackgroundIsNotifiedAndOpensTheMatch() {
        favoriteDerby("LIVE|1 - 0")
        launch()
        scrollTo("Galatasaray")
        ApiStandIn.match("1001", JSONObject().put("score", JSONObject().put("home", "2").put("away", "0")))
        // The goal is put on the server before the activity is paused and stopped, so the monitor
        // sees the change while the app is in the background.
        controller.pause().stop()
        waitUntil { posted.isNotEmpty() }
        val notification = posted.single()
        assertEquals("Favorilerinde Gol Oldu!", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Galatasaray - Fenerbahçe: 2 - 0 67'", notification.extras.getString(Notification.EXTRA_TEXT))
        controller.start().resume()
        // The intent saved in the notification is delivered as a new intent and must open the
        // match detail with its venue and the new score.
        controller.newIntent(shadowOf(notification.contentIntent).savedIntent)
        scrollTo("RAMS Park")
        scrollTo("2 - 0")
    }

    @Test
    fun aNotificationIntentStartsTheAppOnItsMatch() {
        val intent = Intent(app, MainActivity::class.java)
            .putExtra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_ID, "1002")
            .putExtra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_HOME, "Beşiktaş")
            .putExtra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_AWAY, "Trabzonspor")
        launch(intent)
        scrollTo("Tüpraş Stadyumu")
    }

    @Test
    fun theFirstSightingIsOnlyRecorded() {
        favoriteDerby(null)
        // With no earlier state the first poll only stores the current state, LIVE|1 - 0, and
        // posts nothing.
        assertEquals(emptyList<String>(), poll(null))
        assertEquals("LIVE|1 - 0", store.loadFavoriteMatchStates()["1001"])
    }

    @Test
    fun aGoalOutranksAStatusChange() {
        favoriteDerby("HT|0 - 0")
        // From HT|0 - 0 to LIVE|1 - 0 both status and score change, and only the goal title is
        // posted.
        assertEquals(listOf("Favorilerinde Gol Oldu!"), poll("HT|0 - 0"))
    }

    @Test
    fun aBlankScoreIsNeverAGoal() {
        favoriteDerby("NS|")
        // NS| has a blank score, so the move to 1 - 0 counts as a start and not as a goal.
        assertEquals(listOf("Maç Başladı"), poll("NS|"))
    }

    @Test
    fun providerStatusesAreFoldedBeforeComparing() {
        favoriteDerby(" 2h |1 - 0")
        // The padded lowercase 2h status is folded to LIVE before comparing, and the score is
        // unchanged, so nothing is posted.
        assertEquals(emptyList<String>(), poll(" 2h |1 - 0"))
        ApiStandIn.match("1001", JSONObject().put("statusCode", "FT"))
        // The earlier state passed here is the one the first poll stored; only the status changes,
        // to FT.
        assertEquals(listOf("Maç Bitti"), poll("LIVE|1 - 0"))
    }

    @Test
    fun nothingIsPostedWhenLoggedOutSilencedOrNotPermitted() {
        favoriteDerby("HT|0 - 0")
        store.logout()
        assertTrue(poll("HT|0 - 0", checks = false).isEmpty())
        favoriteDerby("HT|0 - 0")
        store.setNotificationsEnabled(false)
        assertTrue(poll("HT|0 - 0", checks = false).isEmpty())
        favoriteDerby("HT|0 - 0")
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(poll("HT|0 - 0", checks = false).isEmpty())
        // After all three silent runs the stored state is still the one seeded before them.
        assertEquals("HT|0 - 0", store.loadFavoriteMatchStates()["1001"])
    }
}
