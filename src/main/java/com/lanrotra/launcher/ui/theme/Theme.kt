/*
 * Wraps content in a Material 3 theme whose dark color scheme takes its roles from the Novu
 * palette, and defines the Grotesk family that every NovuType style uses.
 */
package com.lanrotra.launcher.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.GenericFontFamily

// Platform sans-serif family used by every Novu text style.
internal val Grotesk: GenericFontFamily = FontFamily.SansSerif

/**
 * Only the listed color roles are overridden, and the rest keep darkColorScheme defaults.
 * Typography and shapes stay Material defaults, not NovuType or NovuShapes.
 */
@Composable
fun NovuTheme(content: @Composable () -> Unit) {
    // primary and primaryContainer are both Ember.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Novu.ember,
            onPrimary = Color.Black,
            primaryContainer = Novu.ember,
            secondary = Novu.tint,
            background = Novu.surface,
            onBackground = Novu.onSurface,
            surface = Novu.surface,
            onSurface = Novu.onSurface,
            surfaceVariant = Novu.containerHigh,
            onSurfaceVariant = Novu.muted,
            error = Novu.error,
            surfaceContainer = Novu.container,
            surfaceContainerHigh = Novu.containerHigh,
        ),
        content = content,
    )
}
