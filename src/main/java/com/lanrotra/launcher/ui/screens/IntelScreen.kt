/*
 * The Intelligence tab: Synapse, which answers on the phone from the launcher's own data. A field
 * takes the prompt (prefilled once with the one Home handed over) and Ask sends it to
 * NovuViewModel.askSynapse, which picks a skill and saves the session. Below are the skills, each
 * marked live or not (web search is off in offline mode), and the saved sessions, newest first.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Memory
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material.icons.outlined.Public
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.AiSession
import com.lanrotra.launcher.ui.components.Dot
import com.lanrotra.launcher.ui.components.EmptyState
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.components.NovuField
import com.lanrotra.launcher.ui.components.PrimaryButton
import com.lanrotra.launcher.ui.components.SectionHeader
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType

/**
 * Private value type for a skill entry: title, tag, tinted icon and a live flag.
 */
private data class Skill(
    val title: String, val tag: String, val icon: ImageVector,
    val tint: Color, val live: Boolean,
)

/** Synapse: ask, see which skills answer, and read the saved sessions. */
@Composable
fun IntelScreen(model: NovuViewModel) {
    // The pending prompt is taken once, on first composition, and cleared in the view model.
    var prompt by remember { mutableStateOf(model.takePendingPrompt().orEmpty()) }
    val ask = {
        model.askSynapse(prompt)
        prompt = ""
    }
    // The tags are the ones askSynapse stores on each session.
    val skills = listOf(
        Skill("NOVU apps", "apps", Icons.Outlined.Apps, Novu.ember, live = true),
        Skill("Device telemetry", "device", Icons.Outlined.Memory, Novu.tint, live = true),
        Skill("Web search", "web", Icons.Outlined.Public, Novu.green, live = !model.prefs.airgap),
    )

    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 16.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        SectionHeader("Synapse", subtitle = "Answers from this phone")
        NovuField(
            prompt, { prompt = it }, "Ask Synapse",
            leadingIcon = Icons.Outlined.AutoAwesome, leadingTint = Novu.ember,
            imeAction = ImeAction.Send, onImeAction = ask,
        )
        PrimaryButton("Ask", ask, icon = Icons.AutoMirrored.Outlined.Send)

        SectionHeader("Skills", Modifier.padding(top = 6.dp))
        skills.forEach { SkillRow(it) }

        SectionHeader("Sessions", Modifier.padding(top = 6.dp), subtitle = "${model.sessions.size} saved")
        if (model.sessions.isEmpty()) {
            EmptyState(
                icon = Icons.Outlined.Psychology,
                title = "No sessions yet",
                message = "Ask Synapse about your apps, this phone, or anything to search.",
            )
        }
        model.sessions.forEach { SessionCard(it) }
    }
}

/** One skill: its tinted icon, title and tag, and a dot that is green while the skill is live. */
@Composable
private fun SkillRow(skill: Skill) {
    Row(
        Modifier.fillMaxWidth().clip(NovuShapes.md).background(Novu.containerLow).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(36.dp).clip(NovuShapes.md).background(skill.tint.copy(alpha = 0.15f)),
            contentAlignment = Alignment.Center,
        ) { Icon(skill.icon, null, Modifier.size(20.dp), tint = skill.tint) }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            NText(skill.title, NovuType.bodyMd, bold = true, maxLines = 1)
            NText("#${skill.tag}", NovuType.labelSm, color = Novu.muted)
        }
        Dot(if (skill.live) Novu.green else Novu.muted, 8.dp, glow = skill.live)
        Spacer(Modifier.width(6.dp))
        NText(if (skill.live) "Live" else "Offline", NovuType.labelSm, color = Novu.muted, uppercase = true)
    }
}

/** One saved session: the prompt, the answer, and the skill tag with the latency. */
@Composable
private fun SessionCard(session: AiSession) {
    Column(
        Modifier.fillMaxWidth().clip(NovuShapes.md).background(Novu.containerLow).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        NText(session.prompt, NovuType.bodyMd, bold = true)
        NText(session.response, NovuType.bodySm, color = Novu.onSurface)
        Row(verticalAlignment = Alignment.CenterVertically) {
            NText(session.tag, NovuType.labelSm, color = Novu.ember, uppercase = true, bold = true)
            NText("  •  ${session.latencyMs} ms", NovuType.labelSm, color = Novu.muted)
        }
    }
}
