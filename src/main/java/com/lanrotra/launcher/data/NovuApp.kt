package com.lanrotra.launcher.data

import androidx.compose.ui.graphics.Color

/** A NOVU app listed in the launcher's store. */
data class NovuApp(
    val id: String,
    val name: String,
    val arabicName: String?,
    val tagline: String,
    val description: String,
    val highlights: List<String>,
    val category: StoreCategory,
    val packageName: String,
    val iconRes: Int,
    val accent: Color,
    val downloadUrl: String = ""
)
