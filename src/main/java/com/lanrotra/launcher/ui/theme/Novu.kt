/*
 * Holds the launcher's palette as opaque ARGB Compose Color constants, grouped into surfaces, warm
 * accents, text tones and fixed accents. NovuTheme copies a subset into its Material dark scheme;
 * the others are used only by direct reference.
 */
package com.lanrotra.launcher.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Novu design tokens: the surface ladder, the ember accents and the text ramp.
 */
object Novu {
    // Surface ladder
    val surface = Color(0xFF121415)
    val lowest = Color(0xFF0C0E10)
    val containerLow = Color(0xFF1A1C1D)
    val container = Color(0xFF1E2021)
    val containerHigh = Color(0xFF282A2C)
    val containerHighest = Color(0xFF333537)
    val bright = Color(0xFF37393B)

    // Ember accents
    val ember = Color(0xFFFF5626)
    val hot = Color(0xFFFF4500)
    val tint = Color(0xFFFFB5A0)
    /**
     * Despite its name, Primary is not Material's primary role, since NovuTheme maps Ember there
     * and Tint to secondary.
     */
    val primary = Color(0xFFFFB5A1)
    val infraredMuted = Color(0xFF5D4038)
    val infraredDeep = Color(0xFF1E0B07)

    // Text ramp
    val white = Color(0xFFF4F4F6)
    val onSurface = Color(0xFFE2E2E4)
    val muted = Color(0xFF7E7E88)

    // Cool balance
    val secondary = Color(0xFFC8C6C8)
    val secondaryFixed = Color(0xFFE5E1E4)

    // Fixed accents
    val primaryFixed = Color(0xFFFFDBD1)
    /**
     * Error becomes the Material error role, but ErrorContainer is not mapped.
     */
    val error = Color(0xFFFFB4AB)
    val errorContainer = Color(0xFF93000A)
    val green = Color(0xFF34D399)
}
