/*
 * A labelled meter bar for the home screen's telemetry: a label and value over a track filled in
 * ember to a fraction.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

/**
 * Puts the label and value on one row above a 6 dp track, whose ember fill spans fraction of its
 * width.
 */
@Composable
fun Meter(label: String, value: String, fraction: Float) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row {
            NText(
                label,
                style = NovuType.labelSm,
                modifier = Modifier.weight(1f),
                color = Novu.muted,
                mono = true,
            )
            NText(value, style = NovuType.labelSm, mono = true)
        }
        // Track with a bar filled to the clamped fraction.
        Box(
            Modifier.fillMaxWidth().height(6.dp).clip(NovuShapes.lg)
                .background(Novu.containerHigh)
        ) {
            // coerceIn keeps the fill inside the track, so 1.4 draws a full bar, -0.2 draws an
            // empty one and 0.35 draws 35 percent of the width.
            Box(
                Modifier.fillMaxWidth(fraction.coerceIn(0f, 1f)).height(6.dp).clip(NovuShapes.lg)
                    .background(Novu.ember)
            )
        }
    }
}
