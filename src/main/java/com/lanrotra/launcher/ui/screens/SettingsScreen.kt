/*
 * Builds the scrollable settings page from the view model's account, app, session and device
 * state, grouping rows into titled rounded cards through Group. Tapping a SettingRow or
 * ToggleSetting calls back into NovuViewModel, which does the actual work (sign-out, install
 * refresh, session clearing, opening device settings), and most actions then show a pulse message.
 * Only two pieces of UI state live here: whether the endpoint dialog is open, and a local copy of
 * the offline flag that is written back to vm.prefs whenever it is toggled.
 */
package com.lanrotra.launcher.ui.screens

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.CloudOff
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material.icons.outlined.PhoneAndroid
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.material.icons.outlined.Verified
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrotra.launcher.AuthState
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.initials
import com.lanrotra.launcher.ui.auth.EndpointDialog
import com.lanrotra.launcher.ui.components.Avatar
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.components.NovuSwitch
import com.lanrotra.launcher.ui.components.PrimaryButton
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

@Composable
fun SettingsScreen(vm: NovuViewModel) {
    // Drives the EndpointDialog shown after the Column; the dialog's dismiss callback sets it back
    // to false.
    var showEndpointDialog by remember { mutableStateOf(false) }
    // remember reads vm.prefs.airgap only on first composition, so a change made elsewhere while
    // this screen stays composed is not reflected here; the toggle callback below updates both
    // copies together.
    var airgap by remember { mutableStateOf(vm.prefs.airgap) }
    // Copying into a local val lets the `auth is AuthState.SignedIn` checks smart-cast, which
    // makes auth.account reachable in those branches.
    val auth = vm.auth

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Account
        Group("NOVU Account") {
            Row(
                Modifier.fillMaxWidth().padding(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A signed-in user sees initials computed from the full name, and a guest always
                // sees the fixed letter "G".
                Avatar(
                    if (auth is AuthState.SignedIn) initials(auth.account.fullName) else "G",
                    size = 48.dp,
                )
                Spacer(Modifier.width(14.dp))
                Column(Modifier.weight(1f)) {
                    if (auth is AuthState.SignedIn) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // weight(1f) gives the name whatever width the row has left, so a long
                            // name is cut to one line and the verified badge after it stays
                            // visible.
                            NText(auth.account.fullName, NovuType.bodyLg, Modifier.weight(1f), maxLines = 1, fontWeight = FontWeight.Bold)
                            // The badge appears only when the account reports a verified email.
                            if (auth.account.emailVerified) {
                                Spacer(Modifier.width(6.dp))
                                Icon(Icons.Outlined.Verified, "Verified", Modifier.size(16.dp), tint = Novu.ember)
                            }
                        }
                        NText(auth.account.email, NovuType.bodySm, color = Novu.muted, maxLines = 1)
                    } else {
                        NText("Guest session", NovuType.bodyLg, fontWeight = FontWeight.Bold)
                        NText("Local only — sign in to sync with desktop", NovuType.bodySm, color = Novu.muted)
                    }
                }
            }
            Column(Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp)) {
                if (auth is AuthState.SignedIn) {
                    PrimaryButton("Sign out", { vm.signOut() }, icon = Icons.AutoMirrored.Outlined.Logout, height = 46.dp)
                } else {
                    PrimaryButton("Sign in / Create account", { vm.signOut() }, icon = Icons.AutoMirrored.Outlined.Login, height = 46.dp)
                }
            }
            SettingRow(Icons.Outlined.Dns, "Identity endpoint", vm.endpoint) { showEndpointDialog = true }
        }

        Group("NOVU Apps") {
            // Keeps only the apps that vm.isInstalled accepts and joins their names with ", ". For
            // example, two of five installed gives "2 of 5: A, B", and none installed gives "0 of
            // 5: none yet" through ifEmpty.
            val installedNames = vm.apps.filter { vm.isInstalled(it) }.joinToString { it.name }
            // onClick is null, so this row is display-only and has no chevron.
            SettingRow(
                Icons.Outlined.Storefront, "Installed",
                "${vm.installed.size} of ${vm.apps.size}: ${installedNames.ifEmpty { "none yet" }}",
                onClick = null,
            )
            SettingRow(Icons.Outlined.Star, "Starred apps", "${vm.pinned.size} starred • hold an app to star it", onClick = null)
            // Re-checks install status first and then shows the pulse, so the Installed row above
            // recomposes with the new counts.
            SettingRow(Icons.Outlined.Refresh, "Refresh install status", "Check which NOVU apps are on this phone") {
                vm.refreshInstalled()
                vm.showPulse("Install status refreshed")
            }
        }

        Group("Intelligence & Privacy") {
            // The new value goes to the local state, so the switch moves at once, and to vm.prefs,
            // so it persists.
            ToggleSetting(Icons.Outlined.CloudOff, "Offline mode", "Keep AI sessions and files on this phone only", airgap) {
                airgap = it
                vm.prefs.airgap = it
            }
            // The subtitle counts the sessions at composition time. After clearSessions it changes
            // only if vm.sessions is observable state.
            SettingRow(Icons.Outlined.Psychology, "Clear AI sessions", "${vm.sessions.size} saved") {
                vm.clearSessions()
                vm.showPulse("AI sessions cleared")
            }
        }

        Group("About") {
            SettingRow(Icons.Outlined.Info, "NOVU Launcher for Android", "Version 1.0.0 (1)", null)
            // The title and subtitle come from android.os.Build values for the running device, and
            // tapping hands off to vm.device.openSettings().
            SettingRow(
                Icons.Outlined.PhoneAndroid,
                "${Build.MANUFACTURER} ${Build.MODEL}",
                "Android ${Build.VERSION.RELEASE} • API ${Build.VERSION.SDK_INT}",
            ) { vm.device.openSettings() }
        }
    }

    // The dialog is placed outside the scrolling Column, so it does not take part in that layout
    // or scroll with it.
    if (showEndpointDialog) {
        EndpointDialog(vm) { showEndpointDialog = false }
    }
}

@Composable
private fun Group(title: String, content: @Composable () -> Unit) {
    // Puts the muted uppercase title 8dp above the card that holds the group's rows.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        NText(title, NovuType.labelSm, Modifier.padding(start = 4.dp), color = Novu.muted, uppercase = true)
        // clip comes before background, so the containerLow fill takes the rounded NovuShapes.md
        // outline.
        Column(
            Modifier.fillMaxWidth().clip(NovuShapes.md).background(Novu.containerLow),
        ) {
            content()
        }
    }
}

@Composable
internal fun SettingRow(icon: ImageVector, title: String, subtitle: String, onClick: (() -> Unit)?) {
    // With a null onClick, Modifier is added in place of clickable, so the row neither responds to
    // touch nor shows the chevron.
    Row(
        Modifier.fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(20.dp), tint = Novu.muted)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            NText(title, NovuType.bodyMd, maxLines = 1)
            // The subtitle may wrap to two lines, while the title is kept to one.
            NText(subtitle, NovuType.bodySm, color = Novu.muted, maxLines = 2)
        }
        if (onClick != null) Icon(Icons.Outlined.ChevronRight, null, Modifier.size(20.dp), tint = Novu.muted)
    }
}

@Composable
private fun ToggleSetting(icon: ImageVector, title: String, subtitle: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The state is hoisted: the row passes !checked to the caller, and the switch moves only once
    // the caller updates checked.
    Row(
        Modifier.fillMaxWidth()
            .clickable { onCheckedChange(!checked) }
            .padding(horizontal = 14.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(20.dp), tint = Novu.muted)
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            NText(title, NovuType.bodyMd)
            NText(subtitle, NovuType.bodySm, color = Novu.muted)
        }
        // The switch reports to the same callback, so tapping it or the row goes through one path.
        NovuSwitch(checked, onCheckedChange)
    }
}
