/*
 * Defines two private composable label slots that render fixed text through NText, both with
 * labelSm shrunk to 9 sp.
 */
package com.lanrotra.launcher.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuType

/**
 * Tinted with ember at 80 percent alpha.
 */
private val novuIdentityLabel: @Composable () -> Unit = {
    NText(
        "NOVU IDENTITY", NovuType.labelSm.copy(fontSize = 9.sp), color = Novu.ember.copy(alpha = 0.8f),
    )
}

/**
 * Uses the muted color and passes uppercase = true to NText.
 */
private val verificationCodeLabel: @Composable () -> Unit = {
    NText(
        "Verification code", NovuType.labelSm.copy(fontSize = 9.sp), color = Novu.muted,
        uppercase = true,
    )
}
