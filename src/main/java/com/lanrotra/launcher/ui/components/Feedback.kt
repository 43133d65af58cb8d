/*
 * What the launcher shows instead of, or over, content: the EmptyState for a list with nothing to
 * show, the LoadingBox spinner while sign-in state is restored, and the PulseToast that shows
 * each new Pulse message for a few seconds.
 */
package com.lanrotra.launcher.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import com.lanrotra.launcher.Pulse
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType
import kotlinx.coroutines.delay

/** A centred icon, title and message, with an optional [action] below. */
@Composable
fun EmptyState(icon: ImageVector, title: String, message: String, action: (@Composable () -> Unit)? = null) {
    Column(
        Modifier.fillMaxWidth().padding(vertical = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(icon, null, Modifier.size(40.dp), tint = Novu.muted)
        NText(title, NovuType.bodyLg, fontWeight = FontWeight.Bold)
        NText(message, NovuType.bodySm, color = Novu.muted)
        if (action != null) action()
    }
}

/** A spinner centred in all the space it is given. */
@Composable
fun LoadingBox() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = Novu.ember)
    }
}

/**
 * Shows [pulse]'s text at the bottom of the enclosing space for three seconds after each new
 * pulse (a new id), then hides it.
 */
@Composable
fun PulseToast(pulse: Pulse?) {
    var shown by remember { mutableStateOf<Pulse?>(null) }
    LaunchedEffect(pulse?.id) {
        shown = pulse
        delay(3000)
        shown = null
    }
    val p = shown ?: return
    Box(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.BottomCenter) {
        Box(Modifier.clip(NovuShapes.md).background(Novu.containerHighest).padding(horizontal = 16.dp, vertical = 12.dp)) {
            NText(p.text, NovuType.bodySm)
        }
    }
}
