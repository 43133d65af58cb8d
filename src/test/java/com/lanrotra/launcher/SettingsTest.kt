/*
 * The Settings tab through MainActivity: account card, endpoint, install status, starred
 * count, offline mode, clearing AI sessions, About and the device row.
 */
package com.lanrotra.launcher

import android.os.Build
import android.provider.Settings
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import com.lanrotra.launcher.data.AiSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest : ShellHarness() {
    /**
     * Starts as a guest with one catalog app installed, one app starred and one saved session, and
     * checks that each Settings row reads and changes that state.
     */
    @Test fun settingsRowsActOnTheLauncher() {
        install("com.hafiza.hafiza")
        prefs.pinned = listOf("lunara")
        prefs.sessions = listOf(AiSession("q", "a", "web", 1, 2))
        open("Settings")
        listOf("Guest session", IdentityStub.url, "1 of 6: Hafiz", "1 starred • hold an app to star it", "Version 1.0.0 (1)")
            .forEach { assertTrue(it, hasText(it)) }
        install("com.lunara.app")
        // Refresh checks the installed packages again, so the count goes from 1 to 2 of 6.
        tap("Refresh install status")
        waitForText("2 of 6: Hafiz, Lunara")
        // onNode needs the offline switch to be the only toggleable node on the tab.
        compose.onNode(isToggleable()).performClick()
        assertTrue(prefs.airgap)
        tap("1 saved")
        waitForText("0 saved")
        assertEquals(emptyList<AiSession>(), prefs.sessions)
        // The device row is labelled with the build's maker and model, and it opens the system
        // Settings.
        tap("${Build.MANUFACTURER} ${Build.MODEL}")
        assertEquals(Settings.ACTION_SETTINGS, startedIntent()!!.action)
    }
}
