/*
 * Builds the home screen's active-thread card from a NovuViewModel. It reads the last launch key
 * and timestamp, looks up the matching app, and renders either that app with its relative launch
 * time and launch count, or a placeholder prompt when the lookup yields null. The play control
 * passes the model and the resolved app to launchApp.
 */
package com.lanrotra.launcher.ui.screens

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DataObject
import androidx.compose.material.icons.outlined.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.NovuApp
import com.lanrotra.launcher.ui.components.AppIcon
import com.lanrotra.launcher.ui.components.Dot
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

// The ActiveThread card: the last launched app, its label, launch count and a resume control.
@Composable
internal fun ActiveThread(model: NovuViewModel) {
    // A null result drives every branch below: no timestamp, a placeholder icon and text, and no
    // resume button.
    val app = model.appByKey(model.lastLaunchKey)
    Column(
        Modifier
            .fillMaxWidth()
            .clip(NovuShapes.md)
            .background(Novu.containerLow)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Header
        Row(verticalAlignment = Alignment.CenterVertically) {
            Dot(color = Novu.ember, size = 8.dp)
            Spacer(Modifier.width(8.dp))
            // The weight takes the leftover header width, so the relative-time label sits flush at
            // the right edge.
            NText("Active Thread", NovuType.labelSm, modifier = Modifier.weight(1f), color = Novu.tint, uppercase = true)
            if (app != null) {
                // Any difference under one minute, including a negative one, shows "Just now".
                // Otherwise DateUtils formats with one-minute resolution, so a launch 300,000 ms
                // ago reads like "5 minutes ago".
                val diff = System.currentTimeMillis() - model.lastLaunchAt
                val label = if (diff < DateUtils.MINUTE_IN_MILLIS) "Just now"
                            else DateUtils.getRelativeTimeSpanString(model.lastLaunchAt, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
                NText(label, NovuType.labelSm.copy(letterSpacing = 0.6.sp), color = Novu.muted)
            }
        }

        Row(
            Modifier.fillMaxWidth().clip(NovuShapes.md).background(Novu.lowest).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier.size(42.dp).clip(NovuShapes.md).background(Novu.containerHigh),
                contentAlignment = Alignment.Center,
            ) {
                // The 34 dp icon sits centred inside a 42 dp tile, leaving a 4 dp margin on each
                // side.
                if (app != null) AppIcon(app, size = 34.dp)
                else Icon(Icons.Outlined.DataObject, null, Modifier.size(22.dp), tint = Novu.ember)
            }
            Spacer(Modifier.width(12.dp))
            // Weighting this column lets the single-line texts truncate instead of pushing the
            // resume button off the row.
            Column(Modifier.weight(1f)) {
                NText(app?.name ?: "No active thread", NovuType.bodyMd, maxLines = 1, fontWeight = FontWeight.SemiBold)
                // A missing entry in launchCounts counts as 0. An app with three recorded launches
                // reads "category label • 3 launches".
                NText(
                    if (app != null) "${app.category.label} • ${model.launchCounts[app.id] ?: 0} launches"
                    else "Open a NOVU app to resume it here",
                    NovuType.labelSm.copy(letterSpacing = 0.6.sp), color = Novu.muted, maxLines = 1,
                )
            }
            // The button exists only when an app was found, so launchApp always receives
            // a non-null app.
            if (app != null) {
                Box(
                    Modifier.size(44.dp).clip(NovuShapes.md).background(Novu.ember)
                        .clickable { launchApp(model, app) },
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Outlined.PlayArrow, "Resume", Modifier.size(22.dp), tint = Color.Black) }
            }
        }
    }
}
