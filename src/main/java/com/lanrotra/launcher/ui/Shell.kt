/*
 * Builds the launcher's main screen as one column: a header, a content area showing one screen per
 * tab, and a bottom navigation row. Every tab change goes through the single openTab lambda, which
 * writes the saved tab index; the bottom nav, the header's search and avatar buttons, the home
 * screen and the back gesture all use it. Header search also increments a counter passed to the
 * store screen, so the value changes on every press, even when the Apps tab is already showing. On
 * each resume the view model is asked to refresh its installed list.
 */
package com.lanrotra.launcher.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

import com.lanrotra.launcher.AuthState
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.initials
import com.lanrotra.launcher.ui.components.Avatar
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.components.NovuMark
import com.lanrotra.launcher.ui.components.PulseToast
import com.lanrotra.launcher.ui.screens.CreativeScreen
import com.lanrotra.launcher.ui.screens.DriveScreen
import com.lanrotra.launcher.ui.screens.HomeScreen
import com.lanrotra.launcher.ui.screens.IntelScreen
import com.lanrotra.launcher.ui.screens.SettingsScreen
import com.lanrotra.launcher.ui.screens.StoreScreen
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

/**
 * The app shell: a surface-colored header with the NOVU mark, the active
 * tab's title, a search shortcut and the avatar, the active screen, and the
 * surface-colored bottom nav. Tab state survives rotation.
 */
@Composable
fun MainShell(model: NovuViewModel) {
    // Saveable so a rotation keeps the active destination.
    var tabIndex by rememberSaveable { mutableIntStateOf(0) }
    // Bumped by the header search to ask the Store to open in search.
    var openStore by rememberSaveable { mutableIntStateOf(0) }
    // The index is only ever set from a Tab's ordinal, so this lookup stays in bounds for every
    // value the shell writes.
    val tab = Tab.entries[tabIndex]
    val openTab = { t: Tab -> tabIndex = t.ordinal }
    // On any tab but HOME, back returns to HOME. On HOME the handler is disabled, so the back
    // gesture falls through to the default handling.
    BackHandler(enabled = tab != Tab.HOME) { openTab(Tab.HOME) }
    // Apps may be installed outside the store; refresh the installed list on resume.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { model.refreshInstalled() }
    // Initials come only from a signed-in account with a full name. Any other auth state, or a
    // null account or name, falls back to "G".
    val initials = (model.auth as? AuthState.SignedIn)?.account?.fullName?.let(::initials) ?: "G"

    Column(Modifier.fillMaxSize().background(Novu.surface)) {
        Header(
            tab = tab,
            initials = initials,
            onSearch = { openStore++; openTab(Tab.APPS) },
            onAvatar = { openTab(Tab.SETTINGS) },
        )
        // weight(1f) gives this area whatever height the header and nav leave. imePadding pads it
        // by the keyboard inset so its content is not hidden behind the keyboard.
        Box(Modifier.weight(1f).fillMaxWidth().imePadding()) {
            // Only the active tab's screen is in composition; the previous one leaves it when the
            // tab changes.
            when (tab) {
                // HomeScreen receives openTab, so it switches tabs the same way the nav does.
                Tab.HOME -> HomeScreen(model, openTab)
                Tab.APPS -> StoreScreen(model, openStore)
                Tab.CREATIVE -> CreativeScreen(model)
                Tab.INTEL -> IntelScreen(model)
                Tab.DRIVE -> DriveScreen(model)
                Tab.SETTINGS -> SettingsScreen(model)
            }
            // Drawn after the screen in the same Box, so the toast is layered above the active
            // screen.
            PulseToast(model.pulse)
        }
        BottomNav(tab, openTab)
    }
}

/**
 * The shadow modifier comes before the background, so the shadow falls outside the surface fill.
 * The background comes before statusBarsPadding, so the surface color also covers the status bar
 * area. The fixed 60dp height applies after that padding, so the total height is the status bar
 * inset plus 60dp.
 */
@Composable
private fun Header(
    tab: Tab,
    initials: String,
    onSearch: () -> Unit,
    onAvatar: () -> Unit,
) {
    Row(
        Modifier
            .fillMaxWidth()
            .shadow(10.dp, ambientColor = Color.Black, spotColor = Color.Black)
            .background(Novu.surface)
            .statusBarsPadding()
            .height(60.dp)
            .padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(Novu.containerHigh),
            contentAlignment = Alignment.Center,
        ) { NovuMark(Modifier.size(22.dp)) }
        Spacer(Modifier.width(12.dp))
        // weight(1f) lets the title column take the free width, which pushes the search button and
        // avatar to the row's end.
        Column(Modifier.weight(1f)) {
            NText(
                "NOVU",
                NovuType.headlineSm.copy(lineHeight = 24.sp),
                fontWeight = FontWeight.Bold,
            )
            // Title of the active tab.
            NText(tab.title, NovuType.labelSm, color = Novu.tint, singleLine = true)
        }
        // Search opens the store in its search field.
        Box(
            Modifier.size(44.dp).clip(CircleShape).clickable(onClick = onSearch),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                Icons.Outlined.Search,
                contentDescription = "Search NOVU apps",
                tint = Novu.white, modifier = Modifier.size(22.dp),
            )
        }
        Spacer(Modifier.width(4.dp))
        // Tapping the avatar routes to the Settings tab.
        Avatar(initials, size = 34.dp, onClick = onAvatar)
    }
}

/**
 * Shows one equal-width item for each Tab entry, in enum order. The selected item draws its icon
 * and label in ember and the rest in muted. As in the header, the background is applied before
 * navigationBarsPadding, so the surface color extends behind the system navigation bar.
 */
@Composable
private fun BottomNav(tab: Tab, openTab: (Tab) -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .shadow(16.dp, ambientColor = Color.Black, spotColor = Color.Black)
            .background(Novu.surface)
            .navigationBarsPadding(),
    ) {
        Row(
            Modifier.fillMaxWidth().height(64.dp).padding(horizontal = 4.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Tab.entries.forEach { t ->
                val selected = t == tab
                // The clip comes before clickable, so the touch ripple stays inside the item's
                // rounded shape.
                Column(
                    Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .clip(NovuShapes.md)
                        .clickable { openTab(t) },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    Icon(
                        t.icon, contentDescription = t.label,
                        tint = if (selected) Novu.ember else Novu.muted,
                        modifier = Modifier.size(22.dp),
                    )
                    Spacer(Modifier.height(3.dp))
                    // maxLines = 1 keeps longer labels from wrapping inside the fixed 64dp row.
                    NText(
                        t.label,
                        NovuType.labelSm.copy(letterSpacing = 0.6.sp),
                        color = if (selected) Novu.ember else Novu.muted,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
