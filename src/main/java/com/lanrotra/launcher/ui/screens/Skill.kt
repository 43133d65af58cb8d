/*
 * Private value type for a skill entry: title, tag, tinted icon and a live flag.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

private data class Skill(
    val title: String, val tag: String, val icon: ImageVector,
    val tint: Color, val live: Boolean,
)
