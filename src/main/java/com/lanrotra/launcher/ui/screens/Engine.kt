/*
 * Private value type grouping an engine's display text, icon, tint and pkg string.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

private data class Engine(
    val name: String, val badge: String, val body: String,
    val icon: ImageVector, val tint: Color, val pkg: String,
)
