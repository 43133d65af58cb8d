/*
 * The Intel, Drive and Creative tabs through MainActivity: asking Synapse, adding a
 * file through the system picker, creating workspaces, and opening the creative engines.
 */
package com.lanrotra.launcher

import android.app.Activity
import android.app.ActivityManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ConfigurationInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import com.lanrotra.launcher.data.Workspace
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Runs as a guest on the tall shell screen, with Docs serving the picked document.
 */
@RunWith(RobolectricTestRunner::class)
class TabsTest : ShellHarness() {
    /** A document provider answering the picker's uri with a name, a size and a type. */
    class Docs : ContentProvider() {
        override fun onCreate() = true
        /**
         * Ignores the projection and selection and answers every query with one row: notes.txt at
         * 2048 bytes, which the Drive tab shows as 2 KB.
         */
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf("notes.txt", 2048)) }
        override fun getType(u: Uri) = "text/plain"
        override fun insert(u: Uri, v: ContentValues?): Uri? = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * The pending prompt is set on the view model before Intel opens, so it fills the prompt
     * field. Ask answers it from the apps skill, shows the time taken in ms and saves it as a
     * session.
     */
    @Test fun intelTakesThePendingPromptAndShowsTheSession() {
        prefs.guest = true
        launch().setPendingPrompt("lunara")
        tap("Intel")
        listOf("lunara", "NOVU apps", "Device telemetry", "Web search", "No sessions yet").forEach { assertTrue(it, hasText(it)) }
        tap("Ask")
        waitForText("Lunara: A calm, private cycle tracker (not installed)")
        assertTrue(hasText("APPS") && hasText(" ms", substring = true))
        assertEquals(listOf("lunara"), prefs.sessions.map { it.prompt })
    }

    @Test fun driveAddsPickedFilesAndWorkspaces() {
        Robolectric.setupContentProvider(Docs::class.java, "docs")
        open("Drive")
        assertTrue(hasText("No files yet"))
        tap("Add file")
        scenario.onActivity {
            // The shadow keeps the picker intent instead of starting it. Feeding back an OK result
            // with a uri stands for the user's pick.
            val picker = shadowOf(it).nextStartedActivityForResult.intent
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
            shadowOf(it).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.parse("content://docs/1")))
        }
        waitForText("2 KB • text/plain • ", substring = true)
        assertEquals(listOf("content://docs/1" to "notes.txt"), prefs.files.map { it.uri to it.name })
        // Tapping the file opens it with ACTION_VIEW and its stored type.
        tap("notes.txt")
        startedIntent()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("content://docs/1", it.dataString)
            assertEquals("text/plain", it.type)
        }

        // Create with an empty name is refused and saves nothing. After a name and the Education
        // chip, it stores exactly one workspace.
        tap("Create")
        waitForText("Name the workspace first")
        assertEquals(emptyList<Workspace>(), prefs.workspaces)
        type("Thesis")
        tap("Education")
        tap("Create")
        waitForText("Education • ", substring = true)
        assertEquals(listOf("Thesis" to "Education"), prefs.workspaces.map { it.name to it.kind })
    }

    /**
     * The reported GLES version is shown on the Creative tab. An engine that is not installed
     * falls back to its store page, and an installed one is launched by package.
     */
    @Test fun creativeShowsGlesAndFallsBackToTheStorePage() {
        shadowOf(app.getSystemService(ActivityManager::class.java))
            .setDeviceConfigurationInfo(ConfigurationInfo().apply { reqGlEsVersion = 0x30002 })
        install("com.niksoftware.snapseed")
        open("Creative")
        assertTrue(hasText("OpenGL ES 3.2"))
        tap("Camera")
        assertEquals("https://play.google.com/store/apps/details?id=com.android.camera2", startedIntent()!!.dataString)
        tap("Snapseed")
        assertEquals("com.niksoftware.snapseed", startedIntent()!!.component!!.packageName)
    }
}
