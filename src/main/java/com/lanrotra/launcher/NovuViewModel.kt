/*
 * The one view model every screen shares. It owns Prefs, the identity client and the Device
 * wrapper, and mirrors what the screens show (auth state, installed and pinned apps, launch
 * history, AI sessions, the current pulse) as Compose state, writing each change through to Prefs.
 * Synapse answers on the phone from the launcher's own data: its catalog, a device snapshot, or a
 * web search when offline mode allows it.
 */
package com.lanrotra.launcher

import android.app.Application
import android.speech.SpeechRecognizer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.lanrotra.launcher.data.AiSession
import com.lanrotra.launcher.data.Catalog
import com.lanrotra.launcher.data.Device
import com.lanrotra.launcher.data.IdentityClient
import com.lanrotra.launcher.data.IdentityException
import com.lanrotra.launcher.data.NovuApp
import com.lanrotra.launcher.data.Prefs
import com.lanrotra.launcher.data.SystemSnapshot
import com.lanrotra.launcher.data.formatBytes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NovuViewModel(app: Application) : AndroidViewModel(app) {
    val prefs = Prefs(app)
    val identity = IdentityClient(prefs)
    val device = Device(app)
    val apps: List<NovuApp> = Catalog.apps

    var auth: AuthState by mutableStateOf(AuthState.Loading)
        private set

    private var endpointState by mutableStateOf(prefs.endpoint)
    /** The identity endpoint; Prefs trims what is written and reads blank as the default. */
    var endpoint: String
        get() = endpointState
        set(v) { prefs.endpoint = v; endpointState = prefs.endpoint }

    /** Ids of the catalog apps found on this phone. */
    var installed: Set<String> by mutableStateOf(emptySet())
        private set
    var pinned: List<String> by mutableStateOf(prefs.pinned)
        private set
    var launchCounts: Map<String, Int> by mutableStateOf(prefs.launchCounts)
        private set
    var lastLaunchKey: String? by mutableStateOf(prefs.lastLaunchKey)
        private set
    var lastLaunchAt: Long by mutableStateOf(prefs.lastLaunchAt)
        private set
    var pulse: Pulse? by mutableStateOf(null)
        private set
    /** Newest first, as stored. */
    var sessions: List<AiSession> by mutableStateOf(prefs.sessions)
        private set
    /** A prompt handed from Home to the Intel tab. */
    private var pendingPrompt: String? = null

    val voiceAvailable: Boolean = SpeechRecognizer.isRecognitionAvailable(app)

    init {
        refreshInstalled()
        viewModelScope.launch {
            auth = if (prefs.guest) AuthState.Guest else try {
                identity.restore()?.let { AuthState.SignedIn(it) } ?: AuthState.SignedOut()
            } catch (e: IdentityException) {
                // restore rethrows only status 0: the service could not be reached.
                AuthState.SignedOut(e.message)
            }
        }
    }

    // ── Identity

    /** Throws IdentityException when the service refuses or cannot be reached. */
    suspend fun signIn(email: String, password: String) {
        val account = identity.login(email, password)
        prefs.guest = false
        auth = AuthState.SignedIn(account)
    }

    fun continueAsGuest() {
        prefs.guest = true
        auth = AuthState.Guest
    }

    fun signOut() {
        viewModelScope.launch { identity.logout() }
        prefs.guest = false
        auth = AuthState.SignedOut()
    }

    // ── Apps

    fun refreshInstalled() {
        installed = apps.filter { device.isInstalled(it.packageName) }.map { it.id }.toSet()
    }

    fun isInstalled(app: NovuApp) = app.id in installed

    fun isPinned(app: NovuApp) = app.id in pinned

    fun togglePin(app: NovuApp) {
        pinned = if (isPinned(app)) pinned - app.id else pinned + app.id
        prefs.pinned = pinned
    }

    fun pinnedApps(): List<NovuApp> = pinned.mapNotNull { Catalog.byId(it) }

    /** Starts the app and records the launch; false, with a pulse, when it can't be started. */
    fun launch(app: NovuApp): Boolean {
        if (!device.launchPackage(app.packageName)) {
            showPulse("${app.name} isn't installed on this phone")
            return false
        }
        launchCounts = launchCounts + (app.id to (launchCounts[app.id] ?: 0) + 1)
        prefs.launchCounts = launchCounts
        lastLaunchKey = app.id
        lastLaunchAt = System.currentTimeMillis()
        prefs.lastLaunchKey = lastLaunchKey
        prefs.lastLaunchAt = lastLaunchAt
        return true
    }

    /** Opens an installed app, otherwise where to get it. */
    fun openOrGet(app: NovuApp) {
        if (isInstalled(app)) launch(app)
        else device.openUrl(app.downloadUrl.ifEmpty { storePage(app.packageName) })
    }

    /** Launched apps, most launched first. */
    fun frequentApps(n: Int): List<NovuApp> = launchCounts.entries
        .filter { it.value > 0 }
        .sortedByDescending { it.value }
        .mapNotNull { Catalog.byId(it.key) }
        .take(n)

    fun appByKey(key: String?): NovuApp? = key?.let { Catalog.byId(it) }

    // ── Feedback and device

    fun showPulse(text: String) {
        pulse = Pulse(text)
    }

    fun snapshot(): SystemSnapshot = device.snapshot()

    /** Reads a fresh snapshot off the main thread and reports its memory use. */
    suspend fun refreshTelemetry() {
        val snap = withContext(Dispatchers.IO) { snapshot() }
        showPulse("Telemetry refreshed • ${snap.memPercent}% RAM in use")
    }

    fun openSystemSettings() {
        device.openSettings()
    }

    // ── Synapse

    fun setPendingPrompt(p: String) {
        pendingPrompt = p
    }

    /** Hands the pending prompt over once. */
    fun takePendingPrompt(): String? = pendingPrompt.also { pendingPrompt = null }

    /**
     * Answers with the matching NOVU apps ("apps"), with a device reading when the prompt asks
     * about battery, memory or storage ("device"), or else with a web search ("web"), which offline
     * mode keeps from leaving the phone.
     */
    fun askSynapse(prompt: String) {
        val q = prompt.trim()
        if (q.isEmpty()) return
        val started = System.currentTimeMillis()
        val matches = apps.filter { a ->
            listOf(a.name, a.tagline, a.category.label).any { it.contains(q, true) || q.contains(it, true) }
        }
        val (tag, response) = when {
            matches.isNotEmpty() -> "apps" to matches.joinToString("\n") {
                "${it.name}: ${it.tagline} (${if (isInstalled(it)) "installed" else "not installed"})"
            }
            DEVICE_WORDS.containsMatchIn(q) -> "device" to snapshot().let {
                "Battery ${it.battery}%${if (it.charging) ", charging" else ""}. " +
                    "Memory ${formatBytes(it.memUsed)} of ${formatBytes(it.memTotal)} (${it.memPercent}%). " +
                    "Storage ${formatBytes(it.storageUsed)} of ${formatBytes(it.storageTotal)}."
            }
            prefs.airgap -> "web" to "Offline mode is on, so nothing leaves this phone and \"$q\" was not searched."
            device.webSearch(q) -> "web" to "Searching the web for \"$q\"."
            else -> "web" to "No browser could open a search for \"$q\"."
        }
        sessions = listOf(AiSession(q, response, tag, started, System.currentTimeMillis() - started)) + sessions
        prefs.sessions = sessions
    }

    fun clearSessions() {
        sessions = emptyList()
        prefs.sessions = sessions
    }

    /** The store page of a package, where it can be got. */
    fun storePage(pkg: String) = "https://play.google.com/store/apps/details?id=$pkg"

    private companion object {
        val DEVICE_WORDS = Regex("\\b(battery|memory|ram|storage)\\b", RegexOption.IGNORE_CASE)
    }
}
