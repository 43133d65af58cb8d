/*
 * Draws the launcher's home screen as one vertically scrolling column: a search field with live
 * results, a clock and telemetry card, filter chips, an app grid, an active thread and a dock.
 * User input reaches the view model through calls such as launch, askSynapse and refreshTelemetry,
 * and tab changes go through the go callback. The query and the selected chip are kept with
 * rememberSaveable. The selected app and the telemetry flag are plain remembered state, and each
 * one opens a dialog that is composed after the main column.
 *
 * Compose helpers for the home screen: one keeps a system snapshot current by polling in a
 * coroutine tied to composition, and the others start the platform speech recognizer and pass its
 * top transcript back. The caller launches speechIntent() through the launcher from
 * rememberSpeechLauncher.
 */
package com.lanrotra.launcher.ui.screens

import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowForward
import androidx.compose.material.icons.outlined.AllInclusive
import androidx.compose.material.icons.outlined.Analytics
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.FolderSpecial
import androidx.compose.material.icons.outlined.History
import androidx.compose.material.icons.outlined.Hub
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.Terminal
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.NovuApp
import com.lanrotra.launcher.data.SystemSnapshot
import com.lanrotra.launcher.ui.Tab
import com.lanrotra.launcher.ui.components.AppDetailDialog
import com.lanrotra.launcher.ui.components.AppGridTile
import com.lanrotra.launcher.ui.components.AppIcon
import com.lanrotra.launcher.ui.components.GridRows
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.components.NovuField
import com.lanrotra.launcher.ui.components.Pill
import com.lanrotra.launcher.ui.components.SectionHeader
import com.lanrotra.launcher.ui.components.glow
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun HomeScreen(vm: NovuViewModel, go: (Tab) -> Unit) {
    val scope = rememberCoroutineScope()
    // The query and chip are saveable, so they survive configuration changes; detailApp and
    // showTelemetry use plain remember and reset instead.
    var query by rememberSaveable { mutableStateOf("") }
    var chip  by rememberSaveable { mutableStateOf(HomeChip.RECENTS) }
    var detailApp by remember { mutableStateOf<NovuApp?>(null) }
    var showTelemetry by remember { mutableStateOf(false) }

    // Bumped to force a fresh telemetry snapshot.
    var telemetryTick by remember { mutableStateOf(0) }
    // The snapshot is keyed on telemetryTick, so raising the tick is the only thing in this screen
    // that asks for a fresh one.
    val snapshot = rememberSnapshot(vm, key = telemetryTick)

    // Ticking clock for the Chronos card, updated every second.
    val now by produceState(initialValue = LocalDateTime.now()) {
        // The loop is cancelled when HomeScreen leaves composition. With the one-second delay, the
        // card updates about once per second.
        while (true) { value = LocalDateTime.now(); delay(1000L) }
    }

    // A spoken query lands in the search field.
    val speechLauncher = rememberSpeechLauncher { heard ->
        query = heard
    }

    // Live search — shown as results drop-down below the field.
    val searchResults = remember(query) {
        // The results are recomputed only when query changes. A blank or whitespace-only query
        // gives no matches. Otherwise the trimmed text is matched case-insensitively against
        // either the name or the category label, so " cam " matches an app named "Camera".
        if (query.isBlank()) emptyList()
        else vm.apps.filter {
            it.name.contains(query.trim(), ignoreCase = true) ||
                    it.category.label.contains(query.trim(), ignoreCase = true)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Column {
            NovuField(
                value = query,
                onValueChange = { query = it },
                placeholder = "Search NOVU apps or ask Synapse…",
                leadingIcon = Icons.Outlined.Terminal,
                leadingTint = Novu.ember,
                trailing = {
                    if (vm.voiceAvailable) {
                        // The microphone appears only when vm.voiceAvailable is true. Speech
                        // results come back through speechLauncher and replace the query.
                        Icon(Icons.Outlined.Mic, "Voice input",
                            Modifier.size(20.dp).clickable {
                                speechLauncher.launch(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH))
                            }, tint = Novu.muted)
                    } else {
                        // When voice input is unavailable, the trailing icon instead jumps
                        // straight to the Intel tab.
                        Icon(Icons.Outlined.Psychology, "Synapse",
                            Modifier.size(20.dp).clickable { go(Tab.INTEL) }, tint = Novu.muted)
                    }
                },
                imeAction = ImeAction.Search,
                onImeAction = {
                    // Open the first match, otherwise hand the query to Synapse
                    val first = searchResults.firstOrNull()
                    if (first != null) {
                        // On the Search key, the first live match goes to vm.launch. If there is
                        // no match but the query has text, the trimmed query goes to Synapse and
                        // the screen moves to the Intel tab. The query is cleared in every case,
                        // even when it was blank.
                        vm.launch(first)
                    } else if (query.isNotBlank()) {
                        vm.askSynapse(query.trim()); go(Tab.INTEL)
                    }
                    query = ""
                },
                containerColor = Novu.containerLow,
                height = 52.dp,
                textStyle = NovuType.bodySm,
            )

            // Live search results ─ appear instantly below the field as the user types
            if (query.isNotBlank()) {
                // The whole results panel, including the Synapse row, is shown only while the
                // query has non-blank text. Clearing the query hides it.
                Spacer(Modifier.height(8.dp))
                Column(modifier = Modifier.fillMaxWidth()
                    .clip(NovuShapes.md).background(Novu.containerLow).padding(6.dp)) {
                    searchResults.forEach { app ->
                        Row(verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.fillMaxWidth()
                                .clip(NovuShapes.md).clickable {
                                    query = ""
                                    // Clearing the query first closes the panel. Installed apps
                                    // are launched directly, and the rest open the detail dialog
                                    // through detailApp.
                                    if (vm.isInstalled(app)) vm.launch(app) else detailApp = app
                                }
                                .padding(8.dp)) {
                            AppIcon(app, 30.dp)
                            Spacer(Modifier.width(12.dp))
                            NText(app.name, NovuType.bodyMd, Modifier.weight(1f), maxLines = 1)
                            // The label follows the same installed check as the click, so it reads
                            // "Open" exactly when tapping launches the app.
                            NText(if (vm.isInstalled(app)) "Open" else "Get",
                                NovuType.labelSm, color = Novu.ember, uppercase = true)
                        }
                    }
                    // Ask Synapse fallback row
                    Row(verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth()
                            .clip(NovuShapes.md)
                            .clickable {
                                // The trimmed query is read and sent before the query is cleared.
                                // Reversing these steps would send an empty question.
                                vm.askSynapse(query.trim()); query = ""; go(Tab.INTEL)
                            }
                            .padding(10.dp)) {
                        Icon(Icons.Outlined.Psychology, null,
                            Modifier.size(22.dp), tint = Novu.ember)
                        Spacer(Modifier.width(12.dp))
                        // This row appears even when there are no app matches, so a non-blank
                        // query always offers the Synapse fallback.
                        NText("Ask Synapse: \"${query.trim()}\"",
                            NovuType.bodySm, Modifier.weight(1f), color = Novu.tint, maxLines = 1)
                        Icon(Icons.AutoMirrored.Outlined.ArrowForward, null,
                            Modifier.size(18.dp), tint = Novu.muted)
                    }
                }
            }
        }

        ChronosCard(time = now, snapshot = snapshot, onBoost = {
            scope.launch {
                vm.refreshTelemetry()
                // The tick is raised only after refreshTelemetry returns inside the coroutine, so
                // the snapshot taken for the new tick comes after the refresh.
                telemetryTick++
            }
        })

        // Filter chips ── Recents · Starred · quick hops to other tabs
        Row(modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Pill("Recents", chip == HomeChip.RECENTS, { chip = HomeChip.RECENTS },
                icon = Icons.Outlined.History)
            Pill("Starred", chip == HomeChip.STARRED, { chip = HomeChip.STARRED },
                icon = Icons.Outlined.Star)
            // The last two pills are never shown as selected. They only navigate to other tabs and
            // never change chip.
            Pill("Neural Hub", false, { go(Tab.INTEL) },
                icon = Icons.Outlined.Psychology, accent = Novu.ember)
            Pill("Workspaces", false, { go(Tab.DRIVE) },
                icon = Icons.Outlined.Hub, accent = Novu.muted)
        }

        // The list is recomputed when the chip changes or when the installed, pinned or
        // launch-count values compare unequal to their previous ones.
        val shownApps = remember(chip, vm.installed, vm.pinned, vm.launchCounts) {
            when (chip) {
                // Starred shows at most eight pinned apps.
                HomeChip.STARRED -> vm.pinnedApps().take(8)
                HomeChip.RECENTS -> {
                    // Recents lists up to eight frequent apps first, then the installed apps in
                    // vm.apps order, then every remaining app. distinctBy keeps each id's first
                    // appearance. For example, with apps A, B, C and D, where B and D are
                    // installed and frequent is [D], the result is [D, B, A, C].
                    val frequent = vm.frequentApps(8)
                    val recent   = vm.apps.filter { vm.isInstalled(it) }
                    (frequent + recent + vm.apps).distinctBy { it.id }
                }
            }
        }

        // Grid ── live from the device
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            SectionHeader(title = "Your NOVU Apps",
                modifier = Modifier.padding(horizontal = 4.dp),
                subtitle = if (chip == HomeChip.STARRED) "${vm.pinned.size} pinned"
                else "${vm.installed.size}/${vm.apps.size} installed")
            // Because Recents appends all of vm.apps, it is empty only when the catalogue is
            // empty. That case shows an empty message, while Starred explains how to star an app.
            if (shownApps.isEmpty()) {
                NText(
                    text = if (chip == HomeChip.STARRED)
                        "Nothing starred yet. Hold an app and choose \"Add to starred\"."
                    else "",
                    style = NovuType.bodySm, color = Novu.muted,
                    modifier = Modifier.padding(4.dp))
            } else {
                // Each cell reads its installed flag, starred flag and launch count from the view
                // model. A missing count is shown as zero.
                GridRows(apps = shownApps, columns = 4, gap = 8.dp) { app ->
                    AppGridTile(
                        app = app,
                        model = vm,
                        onOpenMenu = { detailApp = it },
                        pulse = app.id == vm.lastLaunchKey)
                }
            }
        }

        // Continue-where-you-left-off thread
        ActiveThread(vm)

        // Dock
        Row(modifier = Modifier.fillMaxWidth()
            .clip(NovuShapes.xl).background(Novu.containerLow).padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceAround) {
            DockButton(Icons.Outlined.Terminal, "Console") { go(Tab.INTEL) }
            DockButton(Icons.Outlined.FolderSpecial, "Vault") { go(Tab.INTEL) }
            // The centre dock button opens the apps tab. glow comes before clip in the modifier
            // chain, so the clip shapes only the background and click area that follow it.
            Box(
                modifier = Modifier.size(52.dp).glow(Novu.ember, 12.dp)
                    .clip(NovuShapes.md).background(Novu.ember)
                    .clickable { go(Tab.APPS) },
                contentAlignment = Alignment.Center) {
                Icon(Icons.Outlined.AllInclusive, "All apps",
                    modifier = Modifier.size(28.dp), tint = Color.Black)
            }
            // This only sets the flag; the dialog itself is composed below the Column.
            DockButton(Icons.Outlined.Analytics, "Telemetry") { showTelemetry = true }
            DockButton(Icons.Outlined.Dns, "System") { vm.openSystemSettings() }
        }

    }

    // The dialogs are composed outside the scrolling Column, so scrolling does not move them. Each
    // one's dismiss callback clears the state that opened it.
    detailApp?.let { a -> AppDetailDialog(a, vm) { detailApp = null } }
    if (showTelemetry) {
        // The dialog receives the current snapshot together with the installed count and the total
        // app count, which are the same figures as the grid subtitle.
        TelemetryDialog(snapshot, vm.installed.size, vm.apps.size) { showTelemetry = false }
    }
}



// Polls the system snapshot on the IO dispatcher every periodMs, starting from the current one.
@Composable
fun rememberSnapshot(vm: NovuViewModel, periodMs: Long = 4000L, key: Any? = null): SystemSnapshot {
    // The initial value is read synchronously during composition; changing key cancels this loop
    // and restarts it, and leaving composition cancels it too.
    val state by produceState(vm.snapshot(), key) {
        while (true) {
            value = withContext(Dispatchers.IO) { vm.snapshot() }
            delay(periodMs)
        }
    }
    return state
}

@Composable
fun rememberSpeechLauncher(onResult: (String) -> Unit): ManagedActivityResultLauncher<Intent, ActivityResult> {
    // Only the first recognition result reaches onResult; a cancelled activity or an empty result
    // list skips the callback.
    return rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        res.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let(onResult)
    }
}

/**
 * Free-form model asks for open dictation rather than search-style phrases.
 */
fun speechIntent(): Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
    .putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak to NOVU")
