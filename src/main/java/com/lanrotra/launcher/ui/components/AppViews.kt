/*
 * Views of NOVU apps shared by the Home and Store screens: the app's icon, the NOVU mark, a
 * fixed-column grid, the Home grid tile, the Get/Open button and the app detail dialog. Every
 * action goes through the NovuViewModel: launch for installed apps, openOrGet for the rest,
 * togglePin for starring, and its Device for the system's app info and uninstall pages.
 */
package com.lanrotra.launcher.ui.components

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.R
import com.lanrotra.launcher.data.NovuApp
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

/** The app's own drawable at [size], with rounded corners. */
@Composable
fun AppIcon(app: NovuApp, size: Dp) {
    Image(painterResource(app.iconRes), null, Modifier.size(size).clip(NovuShapes.lg))
}

/** The NOVU logo drawable. */
@Composable
fun NovuMark(modifier: Modifier = Modifier) {
    Image(painterResource(R.drawable.novu_mark), null, modifier)
}

/** Lays [apps] out in rows of [columns] equal cells, [gap] apart; a short last row keeps the cell width. */
@Composable
fun GridRows(apps: List<NovuApp>, columns: Int, gap: Dp, content: @Composable (NovuApp) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(gap)) {
        apps.chunked(columns).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(gap)) {
                row.forEach { app -> Box(Modifier.weight(1f)) { content(app) } }
                repeat(columns - row.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * One Home grid tile: icon, name, installed and starred marks and the launch count, outlined in
 * ember when [pulse] is set. A tap opens an installed app and calls [onOpenMenu] for the rest; a
 * long press always calls [onOpenMenu].
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppGridTile(app: NovuApp, model: NovuViewModel, onOpenMenu: (NovuApp) -> Unit, pulse: Boolean) {
    val installed = model.isInstalled(app)
    Box(
        Modifier.fillMaxWidth().clip(NovuShapes.md)
            .background(if (pulse) Novu.infraredDeep else Novu.containerLow)
            .border(1.dp, if (pulse) Novu.ember else Color.Transparent, NovuShapes.md)
            .combinedClickable(onLongClick = { onOpenMenu(app) }) {
                if (installed) model.launch(app) else onOpenMenu(app)
            },
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            AppIcon(app, 44.dp)
            NText(app.name, NovuType.labelMd, Modifier.padding(top = 6.dp), maxLines = 1)
            NText("${model.launchCounts[app.id] ?: 0}×", NovuType.labelSm, color = Novu.muted)
        }
        if (installed) {
            Icon(Icons.Filled.CheckCircle, "Installed", Modifier.align(Alignment.TopStart).padding(4.dp).size(12.dp), tint = Novu.green)
        }
        if (model.isPinned(app)) {
            Icon(Icons.Filled.Star, "Starred", Modifier.align(Alignment.TopEnd).padding(4.dp).size(12.dp), tint = Novu.ember)
        }
    }
}

/** "Open" launches an installed app; "Get" opens where to get it. */
@Composable
fun GetOpenButton(app: NovuApp, model: NovuViewModel) {
    val installed = model.isInstalled(app)
    Box(
        Modifier.width(72.dp).clip(NovuShapes.lg)
            .background(if (installed) Novu.ember else Novu.containerHighest)
            .clickable { model.openOrGet(app) }
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        NText(if (installed) "Open" else "Get", NovuType.labelLg, color = if (installed) Color.Black else Novu.tint, bold = true)
    }
}

/**
 * The app's details: names, category, tagline, description and features, with Get/Open, the star
 * toggle and, for an installed app, its system App info and Uninstall pages.
 */
@Composable
fun AppDetailDialog(app: NovuApp, model: NovuViewModel, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.fillMaxWidth().clip(NovuShapes.lg).background(Novu.container)
                .verticalScroll(rememberScrollState()).padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                AppIcon(app, 64.dp)
                Spacer(Modifier.width(14.dp))
                Column(Modifier.weight(1f)) {
                    NText(app.name, NovuType.headlineSm, maxLines = 1)
                    app.arabicName?.let { NText(it, NovuType.bodyMd, color = Novu.muted, maxLines = 1) }
                    NText(app.category.label, NovuType.labelSm, color = app.accent, bold = true)
                }
                Icon(
                    Icons.Outlined.Close, "Close",
                    Modifier.size(36.dp).clip(CircleShape).clickable(onClick = onDismiss).padding(8.dp),
                    tint = Novu.muted,
                )
            }
            NText(app.tagline, NovuType.bodyMd, color = Novu.onSurface)
            NText(app.description, NovuType.bodySm, color = Novu.muted)
            app.highlights.forEach { feature ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Dot(app.accent, 6.dp)
                    Spacer(Modifier.width(8.dp))
                    NText(feature, NovuType.bodySm)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                GetOpenButton(app, model)
                GhostButton(if (model.isPinned(app)) "Remove from starred" else "Add to starred", { model.togglePin(app) })
            }
            if (model.isInstalled(app)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    GhostButton("App info", { model.device.openAppInfo(app.packageName) }, accent = Novu.secondary)
                    GhostButton("Uninstall", { model.device.uninstall(app.packageName) }, accent = Novu.error)
                }
            }
        }
    }
}
