/*
 * Base class for the UI tests: an empty compose rule picks up whatever activity launch builds with
 * Robolectric, and ApiStandIn is started before every test. The waiting and finding helpers poll
 * the semantics tree until a deadline instead of sleeping for a fixed time, because screens fill
 * in as server replies arrive. scrollTo copes with both lazy lists and plain scrolling columns,
 * and tapHeader and signIn build on it and on the real API client.
 */
package com.beldevel.beldevel

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.data.TaraftarApi
import com.beldevel.beldevel.stubs.ApiStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Starts the real MainActivity against the API stand-in and finds what a user would see. */
abstract class AppTestSupport {
    @get:Rule
    val rule = createEmptyComposeRule()
    val app: Application get() = ApplicationProvider.getApplicationContext()
    lateinit var controller: ActivityController<MainActivity>

    @Before
    fun startStandIn() = ApiStandIn.start()

    fun launch(intent: Intent? = null): MainActivity {
        // setup() takes the activity through create, start and resume, and the controller is kept
        // so tests can later pause, stop or send new intents.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller.get()
    }

    /**
     * Searches the unmerged tree, so text inside a merged row or button is still found.
     */
    fun waitFor(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) = rule.waitUntil(timeoutMs) {
        rule.onAllNodes(hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
    }

    fun shows(text: String, substring: Boolean = false) =
        rule.onAllNodes(hasText(text, substring), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits until the screen's list (or scrolling column) can scroll to text, then returns its node. */
    fun scrollTo(text: String, substring: Boolean = false) = scrollTo(hasText(text, substring))

    /**
     * Retries every 100 ms until the scroll succeeds or the deadline passes.
     */
    fun scrollTo(matcher: SemanticsMatcher, timeoutMs: Long = 15_000): SemanticsNodeInteraction {
        val lists = rule.onAllNodes(hasScrollToNodeAction())
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            val found = runCatching {
                // With no node that can scroll to a child, the screen is a plain scrolling column
                // and the target must already be composed to be found.
                if (lists.fetchSemanticsNodes().isEmpty()) {
                    rule.onAllNodes(matcher).onFirst().performScrollTo()
                } else {
                    // A lazy list can scroll to a matching item that is not composed yet.
                    lists.onFirst().performScrollToNode(matcher)
                }
            }
            if (found.isSuccess) return rule.onAllNodes(matcher).onFirst()
            // Past the deadline the last failure is rethrown, so the test reports why the node
            // could not be reached.
            if (System.currentTimeMillis() > deadline) throw found.exceptionOrNull()!!
            Thread.sleep(100)
        }
    }

    /** Taps a button of Home's header (search, bell) once the home feed is in. */
    fun tapHeader(description: String) {
        scrollTo("Galatasaray")
        // scrollTo may have moved the list away from the header, so the first list is scrolled
        // back to index 0 before the button is tapped.
        rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToIndex(0)
        rule.onNode(hasContentDescription(description)).performClick()
    }

    fun openTab(title: String) = rule.onNode(hasText(title) and isSelectable()).performClick()

    /** A user signed in on the server, saved as the app saves a session. */
    fun signIn(email: String = "ali@example.com", password: String = "gizli123") = runBlocking {
        // Logs in through the real API client and saves the returned user directly, without going
        // through the UI.
        ProfileStore(app).saveSession(TaraftarApi().loginUser(email, password).user)
    }
}
