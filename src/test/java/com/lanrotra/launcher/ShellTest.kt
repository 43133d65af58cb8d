/*
 * What MainActivity starts on (gate, restored session, guest, unreachable service)
 * and what the shell does (header search, avatar, bottom nav, back, pulses, refresh on resume).
 */
package com.lanrotra.launcher

import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText as withText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import com.lanrotra.launcher.ui.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ShellTest : AppHarness() {
    /**
     * Closes the current activity first so only one launch is live, then returns the new view
     * model.
     */
    private fun relaunch(): NovuViewModel = scenario.close().let { launch() }

    /** The header's second text is the active tab's title. */
    private fun assertTab(tab: Tab) = assertEquals(tab.title, screenText()[1])

    /**
     * With no saved session the gate shows. A signed-up token in prefs is restored on launch, and
     * the guest flag goes straight to Home. With the token kept but the endpoint closed, restore
     * fails back to the gate with the unreachable message.
     */
    @Test fun startShowsTheGateARestoredSessionOrTheGuestShell() {
        assertEquals(AuthState.SignedOut(), launch().auth)
        assertTrue(hasText("Welcome back"))
        val account = signedUp(prefs, "ada@example.com")
        assertEquals(AuthState.SignedIn(account), relaunch().auth)
        assertTrue(hasText("AL"))
        prefs.guest = true
        assertEquals(AuthState.Guest, relaunch().auth)
        assertTab(Tab.HOME)
        prefs.guest = false
        prefs.endpoint = closedEndpoint()
        relaunch()
        assertTrue(hasText("Welcome back"))
        assertTrue(hasText("Could not reach the NOVU IDENTITY service", substring = true))
    }

    /**
     * Header search opens Apps with its field focused, and the guest avatar opens Settings. Moving
     * the activity from resumed to started and back checks installs again, which picks up a
     * package added in between.
     */
    @Test fun shellSearchAvatarNavBackPulseAndResume() {
        prefs.guest = true
        val vm = launch()
        compose.onNodeWithContentDescription("Search NOVU apps").performClick()
        assertTab(Tab.APPS)
        compose.onNode(hasSetTextAction() and withText("Search NOVU apps…")).assertIsFocused()
        compose.onNodeWithText("G").performClick()
        assertTab(Tab.SETTINGS)
        assertTrue(hasText("0 of ${vm.apps.size}: none yet"))
        install("com.spendowise.app")
        scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        waitForText("1 of ${vm.apps.size}: SpendoWise")
        compose.onNodeWithText("Refresh install status").performClick()
        waitForText("Install status refreshed")
        // Each tab is reached through the last node carrying its bottom-nav label, which passes
        // over earlier nodes with the same text.
        for (tab in Tab.entries) {
            compose.onAllNodesWithText(tab.label).onLast().performClick()
            assertTab(tab)
        }
        // System back from the loop's final tab returns to Home.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        assertTab(Tab.HOME)
    }
}
