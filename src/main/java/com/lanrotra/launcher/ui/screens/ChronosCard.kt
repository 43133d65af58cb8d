/*
 * Renders one dashboard card from a caller-supplied LocalDateTime and SystemSnapshot, holding no
 * state of its own, so the clock and readings change only when the caller recomposes it with new
 * values. Its top row pairs the time, date and battery state with a tappable Boost tile that only
 * forwards to onBoost, and a lower panel shows memory use as text plus a bar, then the battery
 * temperature.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BatteryChargingFull
import androidx.compose.material.icons.outlined.BatteryStd
import androidx.compose.material.icons.outlined.Bolt
import androidx.compose.material.icons.outlined.Thermostat
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.lanrotra.launcher.data.SystemSnapshot
import com.lanrotra.launcher.data.formatBytes
import com.lanrotra.launcher.ui.components.Dot
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/*
 * Part of the home screen: the chronos card. It draws the clock, the date,
 * the battery state, the memory usage and the thermal readings, and it
 * forwards taps on the boost control to the given callback.
 */
@Composable
internal fun ChronosCard(time: LocalDateTime, snapshot: SystemSnapshot, onBoost: () -> Unit) {
    // Clipping before the background and children keeps the blurred glow inside the card's rounded
    // corners.
    Box(Modifier.fillMaxWidth().clip(NovuShapes.md).background(Novu.container)) {
        // The glow is pushed 30dp right and 30dp up past the top-right corner, so the parent clip
        // cuts it and only a soft quarter shows; the 40dp blur spreads the circular gradient.
        Box(Modifier.align(Alignment.TopEnd).offset(30.dp, (-30).dp).size(150.dp).blur(40.dp)
            .background(Brush.radialGradient(listOf(Novu.ember.copy(alpha = 0.28f), Color.Transparent)), CircleShape))
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                Column(Modifier.weight(1f)) {
                    NText("Chronos Module", NovuType.labelSm, color = Novu.tint, glow = true)
                    Row(Modifier.padding(top = 2.dp), verticalAlignment = Alignment.Bottom) {
                        // The 24-hour pattern shows 2:05 pm as "14:05".
                        NText(time.format(DateTimeFormatter.ofPattern("HH:mm")), NovuType.headlineXl)
                        Spacer(Modifier.width(8.dp))
                        // %02d zero-pads the seconds, so 7 becomes "Sec : 07"; the bottom padding
                        // lifts this small label against the bottom-aligned large clock.
                        NText("Sec : %02d".format(time.second), NovuType.labelMd, color = Novu.ember, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 8.dp), glow = true)
                    }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The formatter takes the device's default locale for day and month names,
                        // and the result is then upper-cased, e.g. "TUE, MAR 4".
                        NText(time.format(DateTimeFormatter.ofPattern("EEE, MMM d")).uppercase(), NovuType.bodySm, fontWeight = FontWeight.SemiBold)
                        NText("  •  ", NovuType.bodySm, color = Novu.muted)
                        // The icon follows the same charging flag as the text beside it; it has no
                        // content description because that text already states the level.
                        Icon(if (snapshot.charging) Icons.Outlined.BatteryChargingFull else Icons.Outlined.BatteryStd, null, Modifier.size(15.dp), tint = Novu.tint)
                        Spacer(Modifier.width(3.dp))
                        // A battery of 82 reads "82% charging" while charging and "82%" otherwise.
                        NText("${snapshot.battery}%${if (snapshot.charging) " charging" else ""}", NovuType.bodySm, color = Novu.tint)
                    }
                }

                // Boost action: icon and label, tapping it calls onBoost.
                Column(
                    Modifier.clip(NovuShapes.md).background(Novu.containerHighest).clickable(onClick = onBoost)
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The content description gives screen readers a name for this action, since
                    // the tile's visible label only says "Boost".
                    Icon(Icons.Outlined.Bolt, "Refresh telemetry", modifier = Modifier.size(20.dp), tint = Novu.ember)
                    NText("Boost", NovuType.labelSm, modifier = Modifier.padding(top = 2.dp), glow = true)
                }
            }

            Column(Modifier.fillMaxWidth().clip(NovuShapes.md).background(Novu.lowest.copy(alpha = 0.8f)).padding(10.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Dot(Novu.ember, 6.dp, glow = true)
                    Spacer(Modifier.width(6.dp))
                    // Weight 1 lets the used/total text take the leftover width and stay on one
                    // line, so the percent label beside it keeps its full size.
                    NText("Mem: ${formatBytes(snapshot.memUsed)} / ${formatBytes(snapshot.memTotal)}", NovuType.labelSm, Modifier.weight(1f), maxLines = 1, glow = true)
                    NText("${snapshot.memPercent}% alloc", NovuType.labelSm, color = Novu.muted, glow = true)
                }
                Box(Modifier.fillMaxWidth().height(6.dp).clip(NovuShapes.lg).background(Novu.containerHigh)) {
                    // The bar's fill fraction is memPercent divided by 100, so 45 fills 0.45 of
                    // the track's width.
                    Box(Modifier.fillMaxWidth(snapshot.memPercent / 100f).height(6.dp).clip(NovuShapes.lg).background(Novu.ember))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Outlined.Thermostat, null, Modifier.size(13.dp), tint = Novu.tint)
                    Spacer(Modifier.width(4.dp))
                    // "%.0f" rounds the temperature to whole degrees, so 38.6 shows as 39; the
                    // status compares the raw value, so below 40 reads Optimal and 40.0 or above
                    // reads Warm.
                    NText("Batt ${"%.0f".format(snapshot.batteryTempC)}°C • ${if (snapshot.batteryTempC < 40f) "Optimal" else "Warm"}", NovuType.labelSm, Modifier.weight(1f), color = Novu.muted, maxLines = 1, glow = true)
                    // This status text is fixed and takes nothing from the snapshot.
                    NText("Synapse idle", NovuType.labelSm, color = Novu.tint, glow = true)
                }
            }
        }
    }
}
