/*
 * Holds one fixed composable lambda, run inside a lazy list item, that shows a small muted hint
 * about what tapping an app does.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuType

/**
 * As a top-level value, this lambda is built once and shared by every caller; the copy call
 * changes only the font size to 12 sp, and the padding leaves the bottom edge at zero.
 */
internal val storeHintText: @Composable LazyItemScope.() -> Unit = {
    NText(
        text = "Tap an app for details. Installed apps open directly; others show where to get them.",
        style = NovuType.bodySm.copy(fontSize = 12.sp),
        color = Novu.muted,
        modifier = Modifier.padding(start = 4.dp, top = 8.dp, end = 4.dp)
    )
}
