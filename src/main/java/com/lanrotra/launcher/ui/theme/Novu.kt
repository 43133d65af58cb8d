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
    val Surface = Color(0xFF121415)
    val Lowest = Color(0xFF0C0E10)
    val ContainerLow = Color(0xFF1A1C1D)
    val Container = Color(0xFF1E2021)
    val ContainerHigh = Color(0xFF282A2C)
    val ContainerHighest = Color(0xFF333537)
    val Bright = Color(0xFF37393B)

    // Ember accents
    val Ember = Color(0xFFFF5626)
    val Hot = Color(0xFFFF4500)
    val Tint = Color(0xFFFFB5A0)
    /**
     * Despite its name, Primary is not Material's primary role, since NovuTheme maps Ember there
     * and Tint to secondary.
     */
    val Primary = Color(0xFFFFB5A1)
    val InfraredMuted = Color(0xFF5D4038)
    val InfraredDeep = Color(0xFF1E0B07)

    // Text ramp
    val White = Color(0xFFF4F4F6)
    val OnSurface = Color(0xFFE2E2E4)
    val Muted = Color(0xFF7E7E88)

    // Cool balance
    val Secondary = Color(0xFFC8C6C8)
    val SecondaryFixed = Color(0xFFE5E1E4)

    // Fixed accents
    val PrimaryFixed = Color(0xFFFFDBD1)
    /**
     * Error becomes the Material error role, but ErrorContainer is not mapped.
     */
    val Error = Color(0xFFFFB4AB)
    val ErrorContainer = Color(0xFF93000A)
    val Green = Color(0xFF34D399)
}
