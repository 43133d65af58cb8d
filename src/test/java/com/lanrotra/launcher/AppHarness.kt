/*
 * Shared test harness: starts the identity stand-in from stubs/ on a free local port, points
 * Prefs.endpoint at it, launches MainActivity the way the launcher starts, and offers the few
 * device facts the tests need (installed packages, started intents, the screen's text).
 */
package com.lanrotra.launcher

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanrotra.launcher.data.Prefs
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** The stand-in runs as its own process, as the real service would. */
object IdentityStub {
    private var process: Process? = null
    lateinit var url: String

    fun start(vararg args: String) {
        val p = ProcessBuilder(listOf("python3", "stubs/identity_stub.py", "--port", "0") + args)
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        process = p
        url = p.inputStream.bufferedReader().readLine() ?: error("identity stub did not start")
    }

    fun stop() {
        process?.destroy()
        process = null
    }
}

abstract class AppHarness {
    @get:Rule val compose: ComposeTestRule = createEmptyComposeRule()

    val app: Application get() = ApplicationProvider.getApplicationContext()
    val prefs get() = Prefs(app)
    lateinit var scenario: ActivityScenario<MainActivity>

    /** Launches MainActivity against the stand-in and waits until the auth state has settled. */
    fun launch(): NovuViewModel {
        if (prefs.endpoint.contains("10.0.2.2")) prefs.endpoint = IdentityStub.url
        // lifecycle keeps its first AndroidViewModelFactory, and that test's Application, in a static.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.waitUntil(10_000) { vm().auth != AuthState.Loading }
        compose.waitForIdle()
        return vm()
    }

    /**
     * Robolectric empties the main looper between tests, which can drop the dispatch Compose's main
     * dispatcher has queued there; it would then wait for it forever, and state written outside
     * composition (the auth state a restore sets) would never be applied. Queue it again.
     */
    @Before fun redispatch() {
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        Handler(Looper.getMainLooper()).post(ReflectionHelpers.getField<Runnable>(main, "dispatchCallback"))
    }

    fun vm(): NovuViewModel {
        var model: NovuViewModel? = null
        scenario.onActivity { model = ViewModelProvider(it)[NovuViewModel::class.java] }
        return model!!
    }

    /** Makes [pkg] look installed with a launcher activity. */
    fun install(pkg: String) {
        val pm = shadowOf(app.packageManager)
        val component = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        })
    }

    fun startedIntent(): Intent? = shadowOf(app).nextStartedActivity

    fun hasText(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(10_000) { hasText(text, substring) }

    /** Every text on screen, top to bottom, dialogs included. */
    fun screenText(): List<String> {
        val lines = mutableListOf<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += it.text }
            node.children.forEach(::walk)
        }
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes(false).forEach(::walk)
        return lines
    }

    companion object {
        @JvmStatic @BeforeClass fun startStub() = IdentityStub.start()
        @JvmStatic @AfterClass fun stopStub() = IdentityStub.stop()
    }
}
