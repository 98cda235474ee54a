/*
 * Drives the profile flows of the real MainActivity through its UI: registering, logging in with
 * right and wrong passwords, Google sign-in, signing a saved account in again, logging out, the
 * notification switch, following a league and the notification list. Each test does any store or
 * server setup it needs, launches the activity itself, waits for text on screen, and then checks
 * what ProfileStore and ApiStandIn hold afterwards. The shared rule, activity controller and fresh
 * ApiStandIn come from AppTestSupport.
 */
package com.beldevel.beldevel

import android.Manifest
import android.content.pm.PackageManager
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.stubs.ApiStandIn
import com.beldevel.beldevel.stubs.GoogleSignInStandIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class AccountTest : AppTestSupport() {
    /**
     * Builds a new ProfileStore and loads it on every access, so each assertion sees what the app
     * saved last rather than a value read earlier.
     */
    private val profile get() = ProfileStore(app).load()

    private fun openProfile() {
        launch()
        openTab("Daha Fazla")
        // The profile entry shows either the sign-in prompt or the signed-in name, so matching
        // both lets one helper work whether a session exists or not.
        rule.onAllNodes(hasText("Giriş Yap / Kayıt Ol") or hasText("Ali Yılmaz")).onFirst().performClick()
    }

    /**
     * Adding hasClickAction narrows the label match to the input field itself before the text is
     * typed.
     */
    private fun type(label: String, text: String) =
        rule.onNode(hasText(label) and hasClickAction(), useUnmergedTree = false).performTextInput(text)

    private fun logIn(email: String, password: String) {
        openProfile()
        // The profile screen opens on the register form, as the register test shows by typing a
        // name straight away, so this link must switch to the login form first.
        rule.onNode(hasText("Hesabın var mı? Giriş yap")).performClick()
        type("E-posta", email)
        type("Şifre", password)
        rule.onNode(hasText("Giriş Yap") and hasClickAction()).performClick()
    }

    @Test
    fun registerSignsInAndTheServerHoldsTheUser() {
        openProfile()
        type("Ad Soyad", "Zeynep Kaya")
        type("E-posta", "zeynep@example.com")
        type("Şifre", "tribun123")
        rule.onNode(hasText("Kayıt Ol") and hasClickAction()).performClick()
        // The favorite count only appears once the new session is shown, and the name then
        // confirms which account it belongs to.
        waitFor("Favori maç: 0")
        waitFor("Zeynep Kaya")
        assertTrue(ApiStandIn.state().getJSONObject("users").has("zeynep@example.com"))
        assertTrue(profile.account!!.authToken.isNotBlank())
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        logIn("ali@example.com", "yanlis")
        // The server's rejection reaches the user only as a toast, so the test polls Robolectric's
        // latest toast text until it carries the message.
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast()?.contains("E-posta veya şifre hatalı") == true }
        assertFalse(profile.loggedIn)
    }

    @Test
    fun loginLoadsServerFavoritesAndNotifications() {
        logIn("ali@example.com", "gizli123")
        waitFor("Favori maç: 1")
        // The server already holds match 1001 as this account's favorite, so seeing one favorite
        // proves the login pulled server state into the store.
        assertEquals(setOf("1001"), profile.favoriteMatchIds)
        rule.onNode(hasText("Geri", substring = true) and hasClickAction()).performClick()
        openTab("Anasayfa")
        tapHeader("Bildirimler")
        scrollTo("Derbi başladı")
        scrollTo("Galatasaray - Fenerbahçe")
    }

    @Test
    fun googleSignInGoesThroughTheStandIn() {
        openProfile()
        rule.onNode(hasText("Google ile kayıt ol", substring = true) and hasClickAction()).performScrollTo().performClick()
        scrollTo(GoogleSignInStandIn.DEVICE_ACCOUNT_NAME)
        assertTrue(ApiStandIn.state().getJSONObject("users").has(GoogleSignInStandIn.DEVICE_ACCOUNT_EMAIL))
        assertEquals("google", profile.account!!.provider)
    }

    @Test
    fun savedAccountWithoutTokenIsSignedInAgain() {
        // register on the store saves an account with no auth token, and launching is expected to
        // sign it in against the server and load its favorites.
        ProfileStore(app).register("Ali Yılmaz", "ali@example.com", "gizli123")
        launch()
        rule.waitUntil(10_000) { profile.account!!.authToken.isNotBlank() && profile.favoriteMatchIds == setOf("1001") }
    }

    @Test
    fun logoutSignsOut() {
        signIn()
        openProfile()
        rule.onNode(hasText("Çıkış Yap") and hasClickAction()).performClick()
        waitFor("Google ile kayıt ol", substring = true)
        assertFalse(profile.loggedIn)
        // Logout keeps the account record but empties its token.
        assertEquals("", profile.account!!.authToken)
    }

    @Test
    fun notificationSwitchStoresTheChoiceAfterThePermissionAnswer() {
        signIn()
        openProfile()
        // Switching on first asks for POST_NOTIFICATIONS, and the choice is stored only after the
        // grant comes back through onRequestPermissionsResult, which is why notificationsEnabled
        // is still false before that call.
        rule.onNode(isToggleable()).performClick()
        val activity = controller.get()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions.single())
        assertFalse(profile.notificationsEnabled)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        rule.waitUntil(5_000) { profile.notificationsEnabled }
        // Switching off again needs no permission round trip.
        rule.onNode(isToggleable()).performClick()
        rule.waitUntil(5_000) { !profile.notificationsEnabled }
    }

    @Test
    fun followedLeaguesMatchBecomesALeagueNotification() {
        launch()
        scrollTo("Sultanlar Ligi").performClick()
        rule.onNode(hasText("Ligi takip et")).performClick()
        rule.waitUntil(5_000) { profile.followedLeagues == setOf("Sultanlar Ligi") }
        rule.onNode(hasText("Geri", substring = true) and hasClickAction()).performClick()
        tapHeader("Bildirimler")
        scrollTo("VakıfBank - Eczacıbaşı")
        rule.onNode(hasText("VakıfBank - Eczacıbaşı") and hasContentDescription(NotificationKind.League.name)).assertExists()
        // The league alert is shown with the League kind as its content description, and its key,
        // built from match 1004, is saved in the store.
        assertEquals(setOf("league-1004"), ProfileStore(app).loadLeagueNotificationKeys())
    }

    @Test
    fun tappingANotificationOpensItsMatch() {
        launch()
        tapHeader("Bildirimler")
        scrollTo("Canlı: Anadolu Efes - Fenerbahçe Beko").performClick()
        scrollTo("Canlı Takip")
        waitFor("Anadolu Efes")
    }

    @Test
    fun noNotificationsShowsTheEmptyState() {
        // Empty news and both live matches set to not started leave nothing for the notification
        // list, so the empty state shows.
        ApiStandIn.data("news", "[]")
        ApiStandIn.match("1001", JSONObject().put("statusCode", "NS"))
        ApiStandIn.match("1003", JSONObject().put("statusCode", "NS"))
        launch()
        tapHeader("Bildirimler")
        scrollTo("Bildirim Yok")
    }
}
