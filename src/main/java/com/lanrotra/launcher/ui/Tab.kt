/*
 * Defines the main tabs, each with a short label, a screen title and an outlined Material icon;
 * declaration order sets each constant's ordinal and its place in the entries.
 */
package com.lanrotra.launcher.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Palette
import androidx.compose.material.icons.outlined.Psychology
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.Storage
import androidx.compose.material.icons.outlined.Storefront
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's main tabs. */
enum class Tab(val label: String, val title: String, val icon: ImageVector) {
    HOME("Home", "Home", Icons.Outlined.Home),
    /**
     * Label and title both read Store, while the constant is APPS.
     */
    APPS("Store", "Store", Icons.Outlined.Storefront),
    CREATIVE("Creative", "Creative", Icons.Outlined.Palette),
    /**
     * The only tab whose title differs from its label.
     */
    INTEL("Intel", "Intelligence", Icons.Outlined.Psychology),
    DRIVE("Drive", "Drive", Icons.Outlined.Storage),
    SETTINGS("Settings", "Settings", Icons.Outlined.Settings),
}
