/*
 * Renders pieces of the launcher home screen: a labelled icon button for the dock and a telemetry
 * dialog built from a SystemSnapshot. App launches go through NovuViewModel rather than being
 * started here. The dialog shows itself only while the caller composes it, and it asks the caller
 * to close it through onClose.
 */
package com.lanrotra.launcher.ui.screens

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.NovuApp
import com.lanrotra.launcher.data.SystemSnapshot
import com.lanrotra.launcher.data.formatBytes
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.components.glow
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

/**
 * Delegates straight to the view model, so nothing in this screen starts an app itself.
 */
internal fun launchApp(vm: NovuViewModel, app: NovuApp) {
    vm.launch(app)
}

// --- Small widgets ---

@Composable
internal fun DockButton(icon: ImageVector, label: String, onClick: () -> Unit) {
    // clip comes before clickable so the press ripple stays inside the NovuShapes.md outline.
    // Padding comes after both, so the whole padded area responds to taps.
    Column(
        modifier = Modifier
            .clip(NovuShapes.md)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The label doubles as contentDescription, so accessibility services read the same text
        // that is shown under the icon.
        Icon(icon, contentDescription = label, modifier = Modifier.size(22.dp), tint = Novu.white)
        NText(
            label,
            style = NovuType.labelSm.copy(fontSize = 9.sp, fontWeight = FontWeight.Normal, letterSpacing = 0.3.sp),
            color = Novu.muted,
            modifier = Modifier.padding(top = 2.dp),
        )
    }
}

@Composable
internal fun TelemetryDialog(snap: SystemSnapshot, installed: Int, total: Int, onClose: () -> Unit) {
    // onClose runs on a back press or a tap outside the dialog, so the caller must clear whatever
    // state keeps this dialog composed.
    Dialog(onDismissRequest = onClose) {
        // clip precedes background so the container colour fills the rounded shape. padding comes
        // last so the content sits inset inside that colour.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .glow(Novu.ember, 20.dp)
                .clip(NovuShapes.md)
                .background(Novu.container)
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            NText("Telemetry", style = NovuType.headlineSm, fontWeight = FontWeight.Bold)
            // memPercent is divided by 100 before it is passed on, so 45 becomes 0.45.
            Meter("Memory", "${formatBytes(snap.memUsed)} / ${formatBytes(snap.memTotal)}", snap.memPercent / 100f)
            Meter("Storage", "${formatBytes(snap.storageUsed)} / ${formatBytes(snap.storageTotal)}", snap.storagePercent)
            // "%.1f" rounds the temperature to one decimal, so 36.58 becomes "36.6", using the
            // default locale's decimal separator.
            Meter("Battery", "${snap.battery}% • ${String.format("%.1f", snap.batteryTempC)}°C", snap.battery / 100f)
            NText(
                "$installed/$total NOVU apps installed • Android ${Build.VERSION.RELEASE}",
                style = NovuType.labelSm,
                color = Novu.muted,
                uppercase = true,
            )
        }
    }
}
