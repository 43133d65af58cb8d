/*
 * The launcher's text primitives: NText, a Material Text preset with the Novu defaults and a few
 * switches (bold, uppercase, glow, mono), the SectionHeader built on it, the small status Dot, and
 * the glow modifier that both the dot and larger surfaces use for their ember halo.
 */
package com.lanrotra.launcher.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

/**
 * Text in a Novu style. An explicit [fontWeight] wins over [bold]; [singleLine] caps it at one
 * line; [glow] adds a soft shadow in the text's own color; [mono] switches to a monospace family.
 * Overflowing text ends in an ellipsis.
 */
@Composable
fun NText(
    text: String,
    style: TextStyle = NovuType.bodyMd,
    modifier: Modifier = Modifier,
    color: Color = Novu.white,
    fontWeight: FontWeight? = null,
    maxLines: Int = Int.MAX_VALUE,
    singleLine: Boolean = false,
    uppercase: Boolean = false,
    bold: Boolean = false,
    glow: Boolean = false,
    mono: Boolean = false,
) {
    Text(
        if (uppercase) text.uppercase() else text,
        modifier,
        color = color,
        fontWeight = fontWeight ?: if (bold) FontWeight.Bold else null,
        fontFamily = if (mono) FontFamily.Monospace else null,
        overflow = TextOverflow.Ellipsis,
        maxLines = if (singleLine) 1 else maxLines,
        style = if (glow) style.copy(shadow = Shadow(color.copy(alpha = 0.6f), blurRadius = 12f)) else style,
    )
}

/** A section title with an optional right-aligned [subtitle]. */
@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    subtitleColor: Color = Novu.muted,
) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        NText(title, NovuType.bodyLg, Modifier.weight(1f), fontWeight = FontWeight.Bold, maxLines = 1)
        if (subtitle != null) NText(subtitle, NovuType.labelSm, color = subtitleColor, maxLines = 1)
    }
}

/** A filled circle of [size], haloed in its own color when [glow] is set. */
@Composable
fun Dot(color: Color, size: Dp, glow: Boolean = false) {
    Box(
        (if (glow) Modifier.glow(color, size) else Modifier)
            .size(size).clip(CircleShape).background(color)
    )
}

/**
 * A colored halo of [radius] around the element, drawn as an unclipped shadow of NovuShapes.md
 * (which rounds small elements into circles), so it falls outside any clip that follows it.
 */
fun Modifier.glow(color: Color, radius: Dp): Modifier =
    shadow(radius, NovuShapes.md, clip = false, ambientColor = color, spotColor = color)
