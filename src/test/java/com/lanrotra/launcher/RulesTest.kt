/*
 * Rules the tabs rest on, without the UI: Prefs' JSON round trips and unreadable data, and
 * Synapse's choice of skill with its offline rule.
 */
package com.lanrotra.launcher

import androidx.core.content.edit
import com.lanrotra.launcher.data.AiSession
import com.lanrotra.launcher.data.DriveFile
import com.lanrotra.launcher.data.Workspace
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Checks Prefs storage and the view model's Synapse routing directly, without driving the UI.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest : AppHarness() {
    /**
     * Lists written through Prefs read back equal. Then every backing key gets broken JSON, and
     * each getter falls back to an empty value rather than throwing.
     */
    @Test fun prefsListsRoundTripAndUnreadableDataReadsEmpty() {
        val p = prefs
        val sessions = listOf(AiSession("p", "r", "apps", 5, 7), AiSession("p2", "r2", "web", 6, 8))
        val workspaces = listOf(Workspace("W", "Health", 9))
        val files = listOf(DriveFile("content://d/1", "n.txt", 3, "text/plain", 4))
        val counts = mapOf("hafiz" to 2, "lunara" to 1)
        p.sessions = sessions; p.workspaces = workspaces; p.files = files; p.launchCounts = counts
        assertEquals(sessions, prefs.sessions)
        assertEquals(workspaces, prefs.workspaces)
        assertEquals(files, prefs.files)
        assertEquals(counts, prefs.launchCounts)

        // commit = true writes at once, so the reads just below see the broken values.
        app.getSharedPreferences("novu_launcher", 0).edit(commit = true) {
            listOf("ai_sessions", "workspaces", "drive_files", "launch_counts").forEach { putString(it, "{not json") }
        }
        assertEquals(emptyList<AiSession>(), prefs.sessions)
        assertEquals(emptyList<Workspace>(), prefs.workspaces)
        assertEquals(emptyList<DriveFile>(), prefs.files)
        assertEquals(emptyMap<String, Int>(), prefs.launchCounts)
    }

    /**
     * Five prompts make four sessions, because the blank one is dropped. Sessions are kept newest
     * first, so the Rome prompt leads the tag list.
     */
    @Test fun synapsePicksAppsDeviceOrWebAndKeepsOfflinePromptsOnThePhone() {
        val vm = NovuViewModel(app)
        vm.askSynapse("  ")
        vm.askSynapse("password vault")
        vm.askSynapse("How much RAM is free?")
        vm.askSynapse("weather in Paris")
        // Spaces in the web query are encoded as %20 in the search URL.
        assertEquals("https://www.google.com/search?q=weather%20in%20Paris", startedIntent()!!.dataString)
        // With airgap on, a web prompt starts no intent but still records a session whose reply
        // mentions offline mode.
        prefs.airgap = true
        vm.askSynapse("weather in Rome")
        assertNull(startedIntent())

        assertEquals(listOf("web", "web", "device", "apps"), vm.sessions.map { it.tag })
        assertEquals(vm.sessions, prefs.sessions)
        // Destructured newest first: Rome, Paris, the memory prompt, then the vault prompt.
        val (offline, web, device, apps) = vm.sessions.map { it.response }
        assertTrue(offline, offline.contains("Offline mode is on"))
        assertTrue(web, web.contains("weather in Paris"))
        assertTrue(device, device.startsWith("Battery") && device.contains("Memory"))
        assertEquals("Hafiz: Offline encrypted password vault (not installed)", apps)
    }
}
