/*
 * Builds the pieces of the launcher home screen in Jetpack Compose, plus a public Meter bar.
 * ChronosCard turns a LocalDateTime and a SystemSnapshot into a clock, a date, a day-of-year
 * status line and a battery badge. ActiveThread reads the first entry of the view model's
 * notification list and draws it as a two-bubble exchange. DockButton and SmallIconButton wrap an
 * icon in a round surface that calls onClick on tap. No function keeps state of its own, so each
 * recomposition redraws everything from the arguments.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.SystemSnapshot
import com.lanrotra.launcher.ui.components.GlassBox
import com.lanrotra.launcher.ui.components.NCard
import com.lanrotra.launcher.ui.components.NLabel
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Lays out a row whose left column is weighted to take all leftover width and holds the text
 * lines, while a fixed 84 dp glass square on the right holds the battery figure; a tap anywhere on
 * the card reaches onClick through NCard.
 */
@Composable
private fun ChronosCard(
    time: LocalDateTime,
    snapshot: SystemSnapshot,
    onClick: () -> Unit,
) {
    NCard(
        modifier = Modifier.fillMaxWidth(),
        tint = Novu.surfaceLow,
        bordered = false,
        onClick = onClick,
        padding = PaddingValues(24.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // HH:mm is 24-hour with zero padding, so 9:05 in the evening prints as 21:05.
                NText(
                    time.format(DateTimeFormatter.ofPattern("HH:mm")),
                    style = NovuType.displayL,
                )
                // Day and month names are spelled out in full in the device's default locale,
                // since ofPattern is given no locale.
                NText(
                    time.format(DateTimeFormatter.ofPattern("EEEE, MMMM d")),
                    style = NovuType.bodyMd,
                    color = Novu.muted,
                    modifier = Modifier.padding(top = 4.dp),
                )
                Spacer(Modifier.height(8.dp))
                // DDD is the day of the year padded to three digits, so day 32 prints as 032; the
                // suffix depends on snapshot.network.online alone, giving LINK OK when it is true
                // and OFF-GRID when it is false.
                NText(
                    "CHRONOS " + time.format(DateTimeFormatter.ofPattern("DDD")) +
                        " · " + (if (snapshot.network.online) "LINK OK" else "OFF-GRID"),
                    style = NovuType.labelSm,
                    color = Novu.ember,
                )
            }
            GlassBox(
                modifier = Modifier.size(84.dp),
                shape = NovuShapes.xl,
                borderColor = Novu.ghostBorder,
            ) {
                // This Box fills the glass square so the level text sits at its centre, and the
                // dot row is drawn over the bottom edge; a level of 72 reads 72%.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    NText(
                        "${snapshot.battery.level}%",
                        style = NovuType.labelSm,
                        color = Novu.ember,
                    )
                }
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(start = 4.dp, end = 4.dp, bottom = 8.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    for (i in 0 until 4) {
                        Box(
                            Modifier.size(3.dp).clip(NovuShapes.full)
                                .background(if (i < 3) Novu.ember else Novu.outlineVariant)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows only the first element of model.notifications and never reads the rest of the list.
 */
@Composable
private fun ActiveThread(model: NovuViewModel) {
    val notes = model.notifications
    val newest = notes.firstOrNull()
    NCard(
        modifier = Modifier.fillMaxWidth(),
        tint = Novu.surfaceLow,
        bordered = false,
        padding = PaddingValues(20.dp),
    ) {
        NLabel("ACTIVE THREAD", color = Novu.secondary)
        // With an empty list the card shows a placeholder, and return@NCard leaves the content
        // lambda early, so none of the rows below are emitted; newest is therefore non-null after
        // this block.
        if (newest == null) {
            Spacer(Modifier.height(8.dp))
            NText("The feed is quiet.", style = NovuType.bodyMd, color = Novu.muted)
            NText(
                "Linked apps will publish activity here.",
                style = NovuType.labelSm,
                color = Novu.mutedDim,
                modifier = Modifier.padding(top = 2.dp),
            )
            return@NCard
        }
        Spacer(Modifier.height(8.dp))
        // The first row is the notification summary in a bubble that takes the remaining width,
        // followed by a 36 dp round element.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.weight(1f).clip(NovuShapes.xl)
                    .background(Novu.containerHighest).padding(vertical = 10.dp, horizontal = 18.dp),
                contentAlignment = Alignment.Center,
            ) {
                NText(newest.summary, style = NovuType.bodyMd)
            }
            Spacer(Modifier.width(6.dp))
            Box(
                modifier = Modifier.size(36.dp).clip(NovuShapes.full)
                    .background(Surface4).pointerInput(Unit) { detectTapGestures(onTap = {}) },
            )
        }
        Spacer(Modifier.height(6.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(36.dp).clip(NovuShapes.full)
                    .background(Surface4).pointerInput(Unit) { detectTapGestures(onTap = {}) },
            )
            Spacer(Modifier.width(6.dp))
            Box(
                modifier = Modifier.weight(1f).clip(NovuShapes.xl)
                    .background(Novu.containerHigh).padding(vertical = 10.dp, horizontal = 18.dp),
                contentAlignment = Alignment.Center,
            ) {
                // The reply text depends only on priority: CRITICAL and HIGH each get their own
                // wording, and every other value falls through to the plain Noted.
                NText(
                    when (newest.priority) {
                        com.lanrotra.launcher.data.NotificationPriority.CRITICAL ->
                            "Noted — handling it now."
                        com.lanrotra.launcher.data.NotificationPriority.HIGH ->
                            "Understood. On it."
                        else -> "Noted."
                    },
                    style = NovuType.bodyMd,
                    color = Novu.ember,
                )
            }
        }
    }
}

/**
 * Tap detection covers the whole column before padding is applied, so the padding area and the
 * label respond too; the label also serves as the icon's content description.
 */
@Composable
private fun DockButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .pointerInput(Unit) { detectTapGestures(onTap = { onClick() }) }
            .padding(horizontal = 12.dp),
    ) {
        Box(
            modifier = Modifier.size(46.dp).clip(NovuShapes.full)
                .background(Novu.surfaceVariant),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, contentDescription = label, tint = Novu.onSurface) }
        Spacer(Modifier.height(4.dp))
        NText(label, style = NovuType.labelSm, color = Novu.muted)
    }
}

@Composable
private fun SmallIconButton(
    icon: ImageVector,
    contentDescription: String,
    bg: Color,
    iconTint: Color = Novu.onSurface,
    onClick: () -> Unit,
) {
    // The modifiers chain as size, clip, background, then tap, so bg is cut to the full round
    // shape and the tap area is the 36 dp square; iconTint falls back to Novu.onSurface when the
    // caller leaves it out.
    Box(
        modifier = Modifier.size(36.dp).clip(NovuShapes.full)
            .background(bg)
            .pointerInput(Unit) { detectTapGestures(onTap = { onClick() }) },
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = contentDescription, tint = iconTint)
    }
}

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
