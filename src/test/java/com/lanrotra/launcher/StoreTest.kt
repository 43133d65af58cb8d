/*
 * The Store tab through MainActivity: search and chips, the featured card, the empty
 * state, the app detail dialog and Get/Open, with the filtering rules they rest on.
 */
package com.lanrotra.launcher

import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText as textIs
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextReplacement
import com.lanrotra.launcher.data.Catalog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Lands a guest in the shell on a tall screen and opens a tab by its bottom-nav label. */
@Config(qualifiers = "w411dp-h2000dp")
abstract class ShellHarness : AppHarness() {
    /**
     * Sets the guest flag before launching so the gate is skipped, then taps the tab's label.
     */
    fun open(tab: String): NovuViewModel {
        prefs.guest = true
        val vm = launch()
        tap(tab)
        return vm
    }

    /**
     * Taps the last node with the text, so an earlier copy of the same words is passed over.
     */
    fun tap(text: String) = compose.onAllNodesWithText(text).onLast().performClick()
    /**
     * Replaces the whole query in the screen's only editable node. onNode fails if there are
     * several.
     */
    fun type(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)
}

@RunWith(RobolectricTestRunner::class)
class StoreTest : ShellHarness() {
    /**
     * Catalog names that are present on screen, listed in catalog order whatever the layout order.
     */
    private fun shown() = Catalog.apps.map { it.name }.filter { hasText(it) }
    /**
     * True only for text inside a dialog, which tells the detail dialog apart from a card that may
     * show the same words.
     */
    private fun inDialog(text: String) =
        compose.onAllNodes(textIs(text) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty()

    /**
     * A query with a single hit hides the Featured card, and the keyboard's action key opens that
     * hit's detail.
     */
    @Test fun searchKeyWithOneHitOpensDetail() {
        open("Store")
        assertTrue(hasText("Featured"))
        assertEquals(Catalog.apps.map { it.name }, shown())
        type("schol")
        assertEquals(listOf("Scholora"), shown())
        assertFalse(hasText("Featured"))
        compose.onNode(hasSetTextAction()).performImeAction()
        assertTrue(inDialog(Catalog.byId("scholora")!!.description))
    }

    @Test fun filtersByTaglineCategoryArabicNameAndChips() {
        open("Store")
        // Each query matches a different field: the tagline, the category after trimming and
        // ignoring case, and the Arabic name.
        mapOf("vault" to "Hafiz", " HEALTH " to "Lunara", "الاعتصام" to "Itisam").forEach { (q, name) ->
            type(q)
            assertEquals(q, listOf(name), shown())
        }
        type("")
        compose.onAllNodesWithText("Security").onFirst().performClick()
        assertEquals(listOf("Hafiz"), shown())
        tap("All")
        assertEquals(6, shown().size)
        // A chip and a query filter together. The Security chip plus a query for another app shows
        // the empty state, and Clear filter resets both.
        compose.onAllNodesWithText("Security").onFirst().performClick()
        type("lunara")
        assertTrue(hasText("No apps found"))
        tap("Clear filter")
        assertEquals(6, shown().size)
        assertTrue(hasText("Featured"))
    }

    /**
     * The dialog shows each catalog field of the entry. The star button toggles prefs.pinned, and
     * App info and Uninstall both target the installed package.
     */
    @Test fun detailDialogStarsAndOffersAppInfoAndUninstall() {
        install("com.hafiza.hafiza")
        open("Store")
        type("hafiz")
        tap("Hafiz")
        val hafiz = Catalog.byId("hafiz")!!
        (listOf(hafiz.name, hafiz.arabicName!!, hafiz.tagline, hafiz.description, "Security") + hafiz.highlights)
            .forEach { assertTrue(it, inDialog(it)) }
        tap("Add to starred")
        assertEquals(listOf("hafiz"), prefs.pinned)
        tap("Remove from starred")
        assertEquals(emptyList<String>(), prefs.pinned)
        tap("App info")
        startedIntent()!!.let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            assertEquals("package:com.hafiza.hafiza", it.dataString)
        }
        tap("Uninstall")
        startedIntent()!!.let {
            assertEquals(Intent.ACTION_DELETE, it.action)
            assertEquals("package:com.hafiza.hafiza", it.dataString)
        }
    }

    /**
     * Open launches the installed package and records a launch count, the last key and a time that
     * matches the view model's. Get, for an app that is not installed, opens its store page by
     * package name.
     */
    @Test fun openRecordsTheLaunchAndGetOpensTheStorePage() {
        install("com.hafiza.hafiza")
        val vm = open("Store")
        type("hafiz")
        tap("Open")
        assertEquals("com.hafiza.hafiza", startedIntent()!!.component!!.packageName)
        assertEquals(mapOf("hafiz" to 1), prefs.launchCounts)
        assertEquals("hafiz", prefs.lastLaunchKey)
        assertEquals(vm.lastLaunchAt, prefs.lastLaunchAt)
        assertTrue(prefs.lastLaunchAt > 0)
        type("lunara")
        tap("Get")
        startedIntent()!!.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://play.google.com/store/apps/details?id=com.lunara.app", it.dataString)
        }
    }
}
