/*
 * Identity through the sign-in gate and Settings: sign in, create and verify an account, forgot
 * password, guest, the endpoint dialog and signing out, against the stand-in (resend after 1 s).
 */
package com.lanrotra.launcher

import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText as withText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTextInput
import androidx.core.view.children
import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import com.lanrotra.launcher.data.IdentityClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/**
 * Runs each identity flow through MainActivity on a fixed 411 by 891 dp screen and judges the
 * result from the view model's auth state and from prefs, not only from the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class IdentityTest : AppHarness() {
    /**
     * Matches the one editable node whose text equals the argument: a label such as Email, or a
     * current value, as when the endpoint field is found by vm.endpoint. onNode fails if no node
     * matches or several do.
     */
    private fun field(text: String) = compose.onNode(hasSetTextAction() and withText(text))
    /**
     * Clicks the last node with the text, so when the same words show twice, such as a mode switch
     * and the button below it, the later one in the tree is used.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).onLast().performClick()

    /**
     * Robolectric never draws a dialog's window, and Compose lays a text field there out again only
     * when drawn, so the endpoint dialog would never get idle: lay every root out while idling.
     */
    private val layOut = object : IdlingResource {
        // Collects the Compose roots under a view. It stops at the first root on each branch and
        // gives an empty list for a plain view that is not a group.
        fun roots(v: View): List<ViewRootForTest> =
            if (v is ViewRootForTest) listOf(v) else (v as? ViewGroup)?.children?.flatMap(::roots)?.toList().orEmpty()
        override fun getName() = toString()
        override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {}
        // Each time Espresso polls, this reads the window manager's private list of window roots,
        // dialogs included, and lays out every Compose root in them. It always answers idle, so it
        // forces layout and never holds a test back.
        @OptIn(ExperimentalComposeUiApi::class)
        override fun isIdleNow() = true.also {
            ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
                .flatMap(::roots).forEach { it.measureAndLayoutForTest() }
        }
    }

    /**
     * Registered for each test and removed after it, because the idling registry is one registry
     * for the whole process.
     */
    @Before fun register() { IdlingRegistry.getInstance().register(layOut) }
    @After fun unregister() { IdlingRegistry.getInstance().unregister(layOut) }

    /**
     * The empty form is refused first. The closed endpoint then gives the unreachable message, and
     * after Set endpoint points at IdentityStub the service judges the wrong password and then the
     * right one.
     */
    @Test fun signInShowsMissingFieldsRefusalsAndAnUnreachableService() {
        signedUp(prefs, "ada@example.com")
        prefs.endpoint = closedEndpoint()
        val vm = launch()
        click("Sign in")
        assertTrue(hasText("Enter your email."))
        field("Email").performTextInput("ada@example.com")
        field("Password").performTextInput("wrong")
        click("Sign in")
        waitForText("Could not reach the NOVU IDENTITY service", substring = true)
        click("Set endpoint")
        field(vm.endpoint).performTextReplacement(IdentityStub.url)
        click("Save")
        click("Sign in")
        waitForText("Wrong email or password.")
        // The second editable node is Password, after Email. Replacing the text clears the earlier
        // wrong value.
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement(PASSWORD)
        click("Sign in")
        // Sign-in completes after the click returns, so the auth state is polled for up to ten
        // seconds.
        compose.waitUntil(10_000) { vm.auth is AuthState.SignedIn }
        assertFalse(prefs.guest)
    }

    @Test fun createAccountVerifiesWithTheDevCodeAndResends() {
        val vm = launch()
        click("Create account")
        field("Full name").performTextInput("Grace Hopper")
        field("Email").performTextInput("grace@example.com")
        field("Password").performTextInput(PASSWORD)
        click("Create account")
        waitForText("Check your email")
        // The countdown starts at the one second passed to IdentityStub with --resend-after.
        assertTrue(hasText("Resend code in 1s"))
        fun devCode() = screenText().single { it.startsWith("Dev code: ") }.removePrefix("Dev code: ")
        waitForText("Resend code") // the countdown ran out
        Thread.sleep(1100) // the stand-in's own wait, in real time
        click("Resend code")
        waitForText("Dev mode \u2014 new code shown above.")
        assertTrue(hasText("Resend code in 1s"))
        // devCode runs after the resend, so it reads the new code, not the first one.
        field("Code").performTextInput(devCode())
        click("Verify")
        compose.waitUntil(10_000) { vm.auth is AuthState.SignedIn }
        assertEquals("Grace Hopper", (vm.auth as AuthState.SignedIn).account.fullName)
    }

    @Test fun forgotPasswordShowsTheReply() {
        launch()
        field("Email").performTextInput("ada@example.com")
        click("Forgot password?")
        waitForText("If an account exists for that email, a reset link is on its way.")
    }

    /**
     * The guest flag is kept in prefs, so a fresh launch after closing the scenario comes up as
     * Guest without the gate.
     */
    @Test fun guestIsRememberedAcrossLaunches() {
        launch()
        click("Continue as guest")
        assertEquals(AuthState.Guest, vm().auth)
        assertTrue(prefs.guest)
        scenario.close()
        assertEquals(AuthState.Guest, launch().auth)
    }

    /**
     * Save trims the surrounding spaces before storing the endpoint and showing it in Settings.
     * Cancel leaves both prefs and vm.endpoint at the last saved value.
     */
    @Test fun endpointDialogEditsTheEndpointFromSettings() {
        prefs.guest = true
        val vm = launch()
        click("Settings")
        click("Identity endpoint")
        field(vm.endpoint).performTextReplacement("  http://127.0.0.1:9/  ")
        click("Save")
        assertEquals("http://127.0.0.1:9/", prefs.endpoint)
        assertTrue(hasText("http://127.0.0.1:9/"))
        click("Identity endpoint")
        field(vm.endpoint).performTextReplacement("http://elsewhere")
        click("Cancel")
        assertEquals("http://127.0.0.1:9/", vm.endpoint)
    }

    /**
     * Once sign-out has cleared the refresh token, the old token is put back and restore is called
     * directly. It returns null, so the service no longer accepts that session.
     */
    @Test fun signOutReturnsToTheGateAndEndsTheSession() {
        signedUp(prefs, "bea@example.com")
        val token = prefs.refreshToken
        launch()
        click("Settings")
        click("Sign out")
        waitForText("Welcome back")
        compose.waitUntil(10_000) { prefs.refreshToken == null }
        prefs.refreshToken = token
        assertNull(runBlocking { IdentityClient(prefs).restore() })
        // From guest mode, the Settings row leads back to the gate and turns the guest flag off.
        click("Continue as guest")
        click("Settings")
        click("Sign in / Create account")
        waitForText("Welcome back")
        assertFalse(prefs.guest)
    }

    companion object {
        /**
         * Starts IdentityStub once, before any test in the class, with the one-second resend wait
         * that the countdown assertions rely on.
         */
        @JvmStatic @BeforeClass fun startStub() = IdentityStub.start("--resend-after", "1")
    }
}
