/*
 * The Home tab through MainActivity as the launcher starts it: live search, voice
 * input, the Chronos card, the chips, the grid, the active thread, the dock and the public handlers
 * of HomeHandlers.kt.
 */
package com.lanrotra.launcher

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.provider.Settings
import android.speech.RecognitionService
import android.speech.RecognizerIntent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import com.lanrotra.launcher.ui.Tab
import com.lanrotra.launcher.ui.screens.newQueryState
import com.lanrotra.launcher.ui.screens.onQuerySubmit
import com.lanrotra.launcher.ui.screens.onSearchSubmit
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// A phone-sized screen keeps the chips, which scroll sideways, in view.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class HomeTest : AppHarness() {
    /**
     * The search field is the only node that accepts text input.
     */
    private val field get() = compose.onNode(hasSetTextAction())
    /**
     * Scrolls first, so a chip or tile that is off screen can still be clicked.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    private fun icon(desc: String) = compose.onNodeWithContentDescription(desc).performScrollTo().performClick()
    /**
     * Clicks without scrolling, for navigation items by their content description.
     */
    private fun nav(desc: String) = compose.onNodeWithContentDescription(desc).performClick()
    private fun hold(text: String) = compose.onNodeWithText(text).performScrollTo().performTouchInput { longClick() }
    /**
     * Waits for idle so a click's launch has been recorded. nextStartedActivity consumes it, so
     * each call returns the next intent, or null.
     */
    private fun started() = compose.waitForIdle().let { startedIntent() }
    private fun startedPkg() = started()?.component?.packageName
    /**
     * Sets guest before launch(), which every Home test here goes through.
     */
    private fun home(): NovuViewModel { prefs.guest = true; return launch() }

    /**
     * performTextInput appends, so typing new words without clearing relies on each open or close
     * leaving the field empty.
     */
    @Test fun searchOpensAppsOrAsksSynapse() {
        install("com.spendowise.app")
        val vm = home()
        // No speech recognizer under Robolectric: the Synapse icon stands in for the microphone.
        compose.onNodeWithContentDescription("Synapse").assertExists()
        field.performTextInput("spendo")
        // Installed SpendoWise shows OPEN, while uninstalled Lunara below shows GET and opens its
        // detail sheet.
        tap("OPEN")
        assertEquals("com.spendowise.app", startedPkg())
        field.performTextInput("lunara")
        tap("GET")
        waitForText("Add to starred")
        icon("Close")
        field.performTextInput("spendo")
        field.performImeAction()
        assertEquals("com.spendowise.app", startedPkg())
        // Text matching no app goes to Intelligence when submitted and becomes the newest
        // session's prompt.
        field.performTextInput("weather in oslo")
        field.performImeAction()
        waitForText("Intelligence")
        assertEquals("weather in oslo", vm.sessions.first().prompt)
        nav("Home")
        // The trailing space is trimmed in the Ask Synapse suggestion and in the saved prompt.
        field.performTextInput("battery ")
        tap("Ask Synapse: \"battery\"")
        waitForText("Intelligence")
        assertEquals("battery", vm.sessions.first().prompt)
    }

    @Test fun voiceInputFillsTheSearch() {
        val recognizer = ComponentName("org.voice", "org.voice.Recognizer")
        // Registering a recognition service makes Home show the voice icon instead of the Synapse
        // one.
        shadowOf(app.packageManager).apply {
            addServiceIfNotPresent(recognizer)
            addIntentFilterForService(recognizer, IntentFilter(RecognitionService.SERVICE_INTERFACE))
        }
        home()
        icon("Voice input")
        val asked = started()!!
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.action)
        val heard = Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("lunara"))
        // Feeds the speech result back to the activity, and the heard word then appears in the Ask
        // Synapse suggestion.
        scenario.onActivity { shadowOf(it).receiveResult(asked, Activity.RESULT_OK, heard) }
        waitForText("Ask Synapse: \"lunara\"")
    }

    @Test fun chronosShowsTelemetryAndBoosts() {
        // 8 GiB total with 2 GiB free gives 6.0 GB used of 8.0 GB, shown as 75% alloc.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(
            ActivityManager.MemoryInfo().apply { totalMem = 8L shl 30; availMem = 2L shl 30 })
        // Level 41 of scale 50 reads 82%, full status reads as charging, and 405 tenths of a
        // degree rounds to 41°C, labelled Warm.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 41).putExtra(BatteryManager.EXTRA_SCALE, 50)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 405))
        home()
        // The date uses the default locale's short day and month names, uppercased, for example
        // "MON, JAN 6".
        val date = LocalDate.now().format(DateTimeFormatter.ofPattern("EEE, MMM d")).uppercase()
        listOf(date, "82% charging", "Mem: 6.0 GB / 8.0 GB", "75% alloc", "Batt 41°C • Warm")
            .forEach { assertTrue(it, hasText(it)) }
        icon("Refresh telemetry")
        waitForText("Telemetry refreshed • 75% RAM in use")
    }

    /**
     * Long-pressing Hafiz in Recents stars it from the detail sheet, after which Starred shows
     * only Hafiz. The last two chips switch tabs.
     */
    @Test fun chipsShowStarredAndHopTabs() {
        home()
        tap("Starred")
        waitForText("Nothing starred yet", substring = true)
        tap("Recents")
        hold("Hafiz")
        tap("Add to starred")
        icon("Close")
        tap("Starred")
        waitForText("1 pinned")
        assertTrue(hasText("Hafiz") && !hasText("Lunara"))
        tap("Neural Hub")
        waitForText("Intelligence")
        nav("Home")
        tap("Workspaces")
        waitForText("Add file")
    }

    /**
     * A long press only opens App info, even for an installed app. A tap opens details when the
     * app is missing and launches it when it is installed.
     */
    @Test fun gridTileOpensOrShowsDetail() {
        install("com.hafiza.hafiza")
        home()
        hold("Hafiz")
        waitForText("App info")
        assertNull(started())
        icon("Close")
        tap("Lunara")
        waitForText("Add to starred")
        icon("Close")
        tap("Hafiz")
        assertEquals("com.hafiza.hafiza", startedPkg())
    }

    /**
     * Two stored launches with the last one at the current time show "2 launches" and "Just now".
     * Resume starts the app and raises the count to 3.
     */
    @Test fun activeThreadResumesLastApp() {
        install("com.spendowise.app")
        prefs.launchCounts = mapOf("spendowise" to 2)
        prefs.lastLaunchKey = "spendowise"
        prefs.lastLaunchAt = System.currentTimeMillis()
        home()
        assertTrue(hasText("Finance • 2 launches") && hasText("Just now"))
        icon("Resume")
        assertEquals("com.spendowise.app", startedPkg())
        waitForText("Finance • 3 launches")
    }

    @Test fun dockHopsTabsAndShowsTelemetry() {
        home()
        // System opens the platform settings. Console and Vault both land on Intelligence, and All
        // apps lands on the store.
        icon("System")
        assertEquals(Settings.ACTION_SETTINGS, started()?.action)
        for ((button, shown) in listOf("Console" to "Intelligence", "Vault" to "Intelligence", "All apps" to "NOVU Store")) {
            icon(button)
            waitForText(shown)
            nav("Home")
        }
        icon("Telemetry")
        waitForText("Memory")
        // The dialog uppercases its footer, and with nothing installed the count reads 0 of the 6
        // catalog apps.
        assertTrue(hasText("Storage") && hasText("Battery") && hasText("0/6 NOVU APPS INSTALLED", true))
    }

    /**
     * Calls the submit handlers directly with a plain query state and a list that records tab
     * switches.
     */
    @Test fun handlersSubmitQueryAndWebSearch() {
        val vm = home()
        val habit = vm.apps.first { it.id == "habitflow" }
        val query = newQueryState()
        val tabs = mutableListOf<Tab>()
        // The exact name (trimmed, any case) opens the app, here where to get it.
        query.value = "  habitflow "
        onQuerySubmit(listOf(habit), vm, { tabs += it }, query)
        // HabitFlow is not installed, so the exact name opens its store link. The query is cleared
        // and no tab is switched.
        assertTrue(started()!!.dataString!!.endsWith("id=com.lanrotra.HabitFlow"))
        assertEquals("" to emptyList<Tab>(), query.value to tabs)
        // Anything else becomes the pending prompt for Intel.
        query.value = "habit"
        onQuerySubmit(listOf(habit), vm, { tabs += it }, query)
        assertEquals(Triple("habit", listOf(Tab.INTEL), ""), Triple(vm.takePendingPrompt(), tabs, query.value))
        // The Unconfined scope runs the search launch inside the call, so started() sees it at
        // once.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        query.value = " dune cast "
        onSearchSubmit(scope, vm, query)
        // The query is trimmed and its space encoded as %20.
        assertEquals("https://www.google.com/search?q=dune%20cast", started()?.dataString)
        // A blank query starts nothing and still leaves the field empty.
        query.value = "  "
        onSearchSubmit(scope, vm, query)
        assertEquals(null to "", started() to query.value)
    }
}
