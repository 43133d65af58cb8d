/*
 * Holds the launcher's text styles as fixed TextStyle constants, all on the sans-serif Grotesk
 * family defined in Theme.kt. NovuTheme does not install them into MaterialTheme, so callers must
 * pass them explicitly. Labels use positive tracking, and the larger body and headline sizes use
 * negative tracking.
 */
package com.lanrotra.launcher.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The Novu type scale. Every style uses the Grotesk family; letter-spacing
 * is given directly in sp.
 */
object NovuType {
    /**
     * labelMd and labelLg share 1.4 sp tracking even though their sizes differ, so the relative
     * spacing is looser on the 11 sp style.
     */
    val labelMd = TextStyle(
        fontFamily = Grotesk,
        fontWeight = FontWeight.SemiBold,
        fontSize = 11.sp,
        letterSpacing = 1.4.sp,
        lineHeight = 14.sp,
    )
    val labelLg = TextStyle(
        fontFamily = Grotesk,
        fontWeight = FontWeight.SemiBold,
        fontSize = 12.sp,
        letterSpacing = 1.4.sp,
        lineHeight = 16.sp,
    )
    /**
     * The body styles set no fontWeight, so the weight comes from any style merged with them, or
     * from the default when none is.
     */
    val bodySm = TextStyle(
        fontFamily = Grotesk,
        fontSize = 13.sp,
        letterSpacing = 0.13.sp,
        lineHeight = 20.sp,
    )
    val bodyMd = TextStyle(
        fontFamily = Grotesk,
        fontSize = 15.sp,
        lineHeight = 24.sp,
    )
    /**
     * The tracking scales with size: -0.18 sp on 18 sp is -1%, the same as headlineLg's -0.32 on
     * 32. headlineXl tightens to -3% (-1.2 on 40), and bodySm is +1% (0.13 on 13).
     */
    val bodyLg = TextStyle(
        fontFamily = Grotesk,
        fontSize = 18.sp,
        letterSpacing = (-0.18).sp,
        lineHeight = 28.sp,
    )
    val headlineSm = TextStyle(
        fontFamily = Grotesk,
        fontWeight = FontWeight.SemiBold,
        fontSize = 24.sp,
        lineHeight = 32.sp,
    )
    val headlineLg = TextStyle(
        fontFamily = Grotesk,
        fontWeight = FontWeight.Bold,
        fontSize = 32.sp,
        letterSpacing = (-0.32).sp,
        lineHeight = 40.sp,
    )
    val headlineXl = TextStyle(
        fontFamily = Grotesk,
        fontWeight = FontWeight.ExtraBold,
        fontSize = 40.sp,
        letterSpacing = (-1.2).sp,
        lineHeight = 48.sp,
    )

    /**
     * labelSm is the smallest size here with the widest tracking, and its 12 sp line height is 1.2
     * times the font size.
     */
    val labelSm = TextStyle(
        fontFamily = Grotesk,
        fontWeight = FontWeight.Bold,
        fontSize = 10.sp,
        letterSpacing = 1.6.sp,
        lineHeight = 12.sp,
    )
}
