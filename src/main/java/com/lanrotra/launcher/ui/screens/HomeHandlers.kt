/*
 * Wires the home screen's search, chips, tiles, footer and menu to Compose state holders and the
 * NovuViewModel. Callers create the state with the new*State factories and pass it in, and the
 * handlers here read and write that state through small private accessors. A submitted query
 * either opens the top matching app or becomes a pending prompt for the Intel tab, and the query
 * is cleared afterwards. Only VoiceAndSettingsRow, AppTile and SmallIconButton are composables;
 * everything else is a plain callback.
 */
package com.lanrotra.launcher.ui.screens

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Mic
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.NovuApp
import com.lanrotra.launcher.ui.Tab
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.components.AppGridTile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The query starts empty, so no filtering or submission applies until text is entered.
 */
fun newQueryState() = mutableStateOf("")

private fun queryText(state: MutableState<String>): String = state.value

private fun setQuery(state: MutableState<String>, text: String) { state.value = text }

private fun selectedChip(state: MutableState<HomeChip>): HomeChip = state.value

private fun setChip(state: MutableState<HomeChip>, chip: HomeChip) { state.value = chip }

/**
 * The chip selection starts on RECENTS.
 */
fun newChipState() = mutableStateOf(HomeChip.RECENTS)

private fun selectedApp(state: MutableState<NovuApp?>): NovuApp? = state.value

private fun setSelectedApp(state: MutableState<NovuApp?>, app: NovuApp?) { state.value = app }

private fun isMenuOpen(state: MutableState<Boolean>): Boolean = state.value

private fun setMenuOpen(state: MutableState<Boolean>, open: Boolean) {
    state.value = open
}

internal fun indexValue(state: MutableState<Int>): Int = state.value

internal fun setIndex(state: MutableState<Int>, value: Int) {
    state.value = value
}

/**
 * Stores the raw text untrimmed; trimming happens only when the query is submitted.
 */
fun onQueryInput(state: MutableState<String>, text: String) {
    setQuery(state, text)
}

// Opens the top match when its name equals the query; otherwise hands the query to the Intel tab.
private fun submitQuery(
    filteredApps: List<NovuApp>,
    model: NovuViewModel,
    onTab: (Tab) -> Unit,
    queryState: MutableState<String>,
) {
    // Trimming makes "  Maps " compare as "Maps", and a whitespace-only query counts as empty.
    val query = queryText(queryState).trim()
    // A blank query returns here, so the state is not cleared and no tab switch happens.
    if (query.isEmpty()) return
    val first = filteredApps.firstOrNull()
    // Only the first filtered app is compared, ignoring case, so typing "maps" opens an app named
    // "Maps" only when it heads the list.
    if (first != null && first.name.equals(query, ignoreCase = true)) {
        model.openOrGet(first)
    } else {
        // Any other query becomes the pending prompt before onTab runs, so it is already set when
        // the Intel tab is shown.
        model.setPendingPrompt(query)
        onTab(Tab.INTEL)
    }
    // The query is cleared after both branches.
    setQuery(queryState, "")
}

fun onSearchInput(state: MutableState<String>, text: String) {
    setQuery(state, text)
}

fun onQuerySubmit(
    filteredApps: List<NovuApp>,
    model: NovuViewModel,
    onTab: (Tab) -> Unit,
    queryState: MutableState<String>,
) {
    submitQuery(filteredApps, model, onTab, queryState)
}

@Composable
fun VoiceAndSettingsRow(
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    model: NovuViewModel,
    onTab: (Tab) -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Launching the speech intent can throw when no activity handles it, so the failure
        // becomes a pulse message instead of a crash.
        SmallIconButton(Icons.Outlined.Mic, "Voice command", Novu.muted,
            onClick = {
                try { launcher.launch(speechIntent()) }
                catch (e: Exception) { model.showPulse("Voice input isn't available on this device") }
            })
        Spacer(Modifier.width(4.dp))
        // The Settings button passes containerHigh as its background, while Mic keeps the
        // transparent default.
        SmallIconButton(Icons.Outlined.Tune, "Settings",
            Novu.tint, Novu.containerHigh, onClick = {
                onTab(Tab.SETTINGS)
            })
    }
}

fun onAppPicked(
    model: NovuViewModel,
    app: NovuApp,
    selected: MutableState<NovuApp?>,
    query: MutableState<String>,
) {
    // Installed apps launch directly, and others are recorded as the selected app; the query is
    // cleared in both cases.
    if (model.isInstalled(app)) model.launch(app) else setSelectedApp(selected, app)
    setQuery(query, "")
}

fun askIntel(model: NovuViewModel, onTab: (Tab) -> Unit, query: MutableState<String>) {
    // Unlike submitQuery, there is no empty check here, so a blank query still switches to Intel
    // with an empty trimmed prompt.
    model.setPendingPrompt(queryText(query).trim())
    setQuery(query, "")
    onTab(Tab.INTEL)
}

// Hands the trimmed query to a web search unless it is blank, then clears the query.
private suspend fun runSearchQuery(model: NovuViewModel, state: MutableState<String>) {
    val query = queryText(state).trim()
    if (query.isNotEmpty()) model.device.webSearch(query)
    setQuery(state, "")
}

fun onSearchSubmit(scope: CoroutineScope, model: NovuViewModel, queryState: MutableState<String>) {
    // The search runs in the caller's scope and reads queryState when the coroutine runs, not when
    // it is launched.
    scope.launch { runSearchQuery(model, queryState) }
}

fun chooseRecents(state: MutableState<HomeChip>) { setChip(state, HomeChip.RECENTS) }
fun chooseStarred(state: MutableState<HomeChip>) { setChip(state, HomeChip.STARRED) }

fun openIntelTab(onTab: (Tab) -> Unit) { onTab(Tab.INTEL) }
fun openCreativeTab(onTab: (Tab) -> Unit) { onTab(Tab.CREATIVE) }

@Composable
fun AppTile(model: NovuViewModel, selected: MutableState<NovuApp?>, app: NovuApp) {
    // The tile pulses only when its id equals the model's lastLaunchKey, and its menu callback
    // stores the tile's app as the selected app.
    AppGridTile(
        app = app, model = model,
        onOpenMenu = { a -> setSelectedApp(selected, a) },
        pulse = app.id == model.lastLaunchKey,
    )
}

fun openIntelFromFooter(onTab: (Tab) -> Unit) { onTab(Tab.INTEL) }
fun openDriveFromFooter(onTab: (Tab) -> Unit) { onTab(Tab.DRIVE) }
fun openAppsFromFooter(onTab: (Tab) -> Unit) { onTab(Tab.APPS) }

fun openMenu(menuOpen: MutableState<Boolean>) { setMenuOpen(menuOpen, true) }
fun openDeviceSettings(model: NovuViewModel) { model.device.openSettings() }
/**
 * Setting the selection to null clears it.
 */
fun clearSelectedApp(selectedApp: MutableState<NovuApp?>) { setSelectedApp(selectedApp, null) }
fun closeMenu(menuOpen: MutableState<Boolean>) { setMenuOpen(menuOpen, false) }

// ── small primitives ──

@Composable
private fun SmallIconButton(
    icon: ImageVector,
    description: String,
    tint: Color,
    bg: Color = Color.Transparent,
    onClick: () -> Unit,
) {
    // Clipping comes before background and clickable, so both the fill and the touch area follow
    // the NovuShapes.md outline of the 34dp box.
    Box(
        modifier = Modifier
            .size(34.dp)
            .clip(NovuShapes.md)
            .background(bg)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The 19dp icon is centred inside the 34dp box, which gives a larger touch target than the
        // icon itself.
        Icon(icon, description, modifier = Modifier.size(19.dp), tint = tint)
    }
}
