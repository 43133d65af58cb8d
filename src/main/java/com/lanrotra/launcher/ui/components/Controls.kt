/*
 * The launcher's input controls in Novu styling: the Pill chip, the one-line NovuField search and
 * text field, the NovuSwitch, the filled PrimaryButton and outlined GhostButton, and the initials
 * Avatar. Each holds no state of its own; callers pass the value and get the change back.
 */
package com.lanrotra.launcher.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

/** A chip; when [selected] it is tinted and outlined in [accent], and the icon always takes [accent]. */
@Composable
fun Pill(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    icon: ImageVector? = null,
    accent: Color = Novu.ember,
    shape: Shape = NovuShapes.md,
) {
    // The modifier order matters: clip comes before background and clickable so the fill and
    // ripple stay inside the rounded shape, and padding comes after clickable so the padded area
    // is part of the touch target. The 1 dp border is drawn in both states, with a containerHigh
    // outline when unselected, so the chip keeps the same size when it is toggled.
    Row(
        Modifier.clip(shape)
            .background(if (selected) accent.copy(alpha = 0.16f) else Novu.containerLow)
            .border(1.dp, if (selected) accent else Novu.containerHigh, shape)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Without an icon the spacer is also left out, so the label starts right at the 12 dp
        // padding.
        if (icon != null) {
            // The icon has no content description because the label names the chip. The 16 dp icon
            // and its 6 dp spacer make the chip 22 dp wider.
            Icon(icon, null, Modifier.size(16.dp), tint = accent)
            Spacer(Modifier.width(6.dp))
        }
        // The label is limited to one line, so a label that is too wide for its space ends in an
        // ellipsis instead of wrapping.
        NText(label, NovuType.labelMd, color = if (selected) accent else Novu.onSurface, maxLines = 1)
    }
}

/**
 * A one-line text field on a rounded [containerColor] bar, with the [placeholder] shown while
 * empty. The keyboard's [imeAction] key calls [onImeAction]; a [password] field hides its text.
 */
@Composable
fun NovuField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    leadingIcon: ImageVector? = null,
    leadingTint: Color = Novu.muted,
    trailing: (@Composable () -> Unit)? = null,
    imeAction: ImeAction = ImeAction.Default,
    onImeAction: () -> Unit = {},
    containerColor: Color = Novu.containerLow,
    height: Dp = 48.dp,
    textStyle: TextStyle = NovuType.bodyMd,
    focusRequester: FocusRequester? = null,
    password: Boolean = false,
) {
    // The text color is always set to white over whatever color textStyle has. A focus requester
    // is attached only when one is passed. KeyboardActions uses onAny, so whichever action the IME
    // reports, whether Search, Done or Go, runs the same onImeAction.
    BasicTextField(
        value,
        onValueChange,
        Modifier.fillMaxWidth().height(height)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier),
        textStyle = textStyle.copy(color = Novu.white),
        keyboardOptions = KeyboardOptions(
            keyboardType = if (password) KeyboardType.Password else KeyboardType.Text,
            imeAction = imeAction,
        ),
        keyboardActions = KeyboardActions(onAny = { onImeAction() }),
        singleLine = true,
        visualTransformation = if (password) PasswordVisualTransformation() else VisualTransformation.None,
        cursorBrush = SolidColor(Novu.ember),
        decorationBox = { inner ->
            Row(
                Modifier.fillMaxSize().clip(NovuShapes.md).background(containerColor).padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Without a leading icon both the icon and its 10 dp gap are left out.
                if (leadingIcon != null) {
                    Icon(leadingIcon, null, Modifier.size(20.dp), tint = leadingTint)
                    Spacer(Modifier.width(10.dp))
                }
                // The weight gives this Box the width that is left after the leading icon and the
                // trailing slot. The placeholder and the editable text are stacked in the same
                // Box.
                Box(Modifier.weight(1f)) {
                    // The placeholder uses the same textStyle as the typed text so the two line
                    // up. It disappears with the first typed character because it is shown only
                    // while value is empty.
                    if (value.isEmpty()) NText(placeholder, textStyle, color = Novu.muted, maxLines = 1)
                    // The inner text field is called after the placeholder, so it draws on top of
                    // it. The decorationBox contract requires it to be called exactly once.
                    inner()
                }
                // A trailing slot is separated from the text by an 8 dp gap, and nothing is added
                // when it is null.
                if (trailing != null) {
                    Spacer(Modifier.width(8.dp))
                    trailing()
                }
            }
        },
    )
}

/** A Material switch in the ember palette. */
@Composable
fun NovuSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // When checked, the thumb is white on an ember track. When unchecked, the thumb is muted on a
    // containerHigh track with a containerHighest border.
    Switch(
        checked,
        onCheckedChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Novu.white,
            checkedTrackColor = Novu.ember,
            uncheckedThumbColor = Novu.muted,
            uncheckedTrackColor = Novu.containerHigh,
            uncheckedBorderColor = Novu.containerHighest,
        ),
    )
}

/** A full-width ember button with an optional leading [icon]. */
@Composable
fun PrimaryButton(text: String, onClick: () -> Unit, icon: ImageVector? = null, height: Dp = 48.dp) {
    // This control has no padding, so the fixed height alone sets its size and the content is
    // centred in the full width. The ripple is clipped to the rounded shape because clip comes
    // before clickable.
    Row(
        Modifier.fillMaxWidth().height(height).clip(NovuShapes.md).background(Novu.ember).clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is tinted black to match the black label on the ember fill.
        if (icon != null) {
            Icon(icon, null, Modifier.size(18.dp), tint = Color.Black)
            Spacer(Modifier.width(8.dp))
        }
        NText(text, NovuType.labelLg, color = Color.Black, bold = true, maxLines = 1)
    }
}

/** An outlined text button in [accent]. */
@Composable
fun GhostButton(text: String, onClick: () -> Unit, accent: Color = Novu.tint) {
    // The outline is drawn at half of accent's alpha, while the label uses the full accent.
    // Padding comes after clickable, so the whole padded box responds to taps.
    Box(
        Modifier.clip(NovuShapes.md).border(1.dp, accent.copy(alpha = 0.5f), NovuShapes.md)
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        NText(text, NovuType.labelLg, color = accent, maxLines = 1)
    }
}

/** A round badge of [size] showing [initials]; clickable only when [onClick] is given. */
@Composable
fun Avatar(initials: String, size: Dp, onClick: (() -> Unit)? = null) {
    // When onClick is null, no clickable is added, so the badge gets neither a ripple nor click
    // semantics.
    Box(
        Modifier.size(size).clip(CircleShape).background(Novu.infraredMuted)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center,
    ) {
        // The initials are shown as given on a single line, and text that does not fit the circle
        // ends in an ellipsis.
        NText(initials, NovuType.labelLg, color = Novu.primaryFixed, bold = true, maxLines = 1)
    }
}
