/*
 * The Creative tab: the phone's creative engines and its graphics level. It shows the OpenGL ES
 * version the device reports and lists three engines; a tap launches the engine's package, and
 * when it is not installed opens its store page instead, as openOrGet does for NOVU apps.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.PhotoCamera
import androidx.compose.material.icons.outlined.PhotoLibrary
import androidx.compose.material.icons.outlined.Tune
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.ui.components.Dot
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.components.SectionHeader
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

/**
 * Private value type grouping an engine's display text, icon, tint and pkg string.
 */
private data class Engine(
    val name: String, val badge: String, val body: String,
    val icon: ImageVector, val tint: Color, val pkg: String,
)

private val engines = listOf(
    Engine("Camera", "Capture", "Shoot photos and video with the system camera.", Icons.Outlined.PhotoCamera, Novu.ember, "com.android.camera2"),
    Engine("Photos", "Library", "Browse, back up and share your photo library.", Icons.Outlined.PhotoLibrary, Novu.tint, "com.google.android.apps.photos"),
    Engine("Snapseed", "Edit", "Retouch and fine-tune photos with precise tools.", Icons.Outlined.Tune, Novu.green, "com.niksoftware.snapseed"),
)

/** Creative: the graphics level and the engines, each opened by package. */
@Composable
fun CreativeScreen(model: NovuViewModel) {
    val gles = remember { model.device.glesVersion() }
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        SectionHeader("Creative engines", subtitle = "Open the tools on this phone")
        Row(verticalAlignment = Alignment.CenterVertically) {
            Dot(Novu.green, 6.dp, glow = true)
            Spacer(Modifier.width(8.dp))
            NText("OpenGL ES $gles", NovuType.labelLg, color = Novu.secondary)
        }
        engines.forEach { e ->
            EngineRow(e) {
                if (!model.device.launchPackage(e.pkg)) {
                    model.device.openUrl(model.storePage(e.pkg))
                }
            }
        }
    }
}

/** One engine: tinted icon, name with its badge, and the one-line body. */
@Composable
private fun EngineRow(engine: Engine, onClick: () -> Unit) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(NovuShapes.md)
            .background(Novu.containerLow)
            .clickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(44.dp).clip(NovuShapes.md).background(engine.tint.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center,
        ) { Icon(engine.icon, engine.name, Modifier.size(24.dp), tint = engine.tint) }
        Spacer(Modifier.width(14.dp))
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                NText(engine.name, NovuType.bodyMd, bold = true, maxLines = 1)
                Spacer(Modifier.width(8.dp))
                NText(engine.badge, NovuType.labelSm, color = engine.tint, uppercase = true, bold = true)
            }
            NText(engine.body, NovuType.bodySm, color = Novu.muted, maxLines = 1)
        }
        Icon(Icons.Outlined.ChevronRight, null, Modifier.size(20.dp), tint = Novu.muted)
    }
}
