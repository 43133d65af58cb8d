/*
 * Requests a new verification code and feeds the reply into the caller's state: a fresh countdown,
 * the newest dev code and a message picked from the email status.
 */
package com.lanrotra.launcher.ui.auth

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.IdentityException

/** Requests a fresh verification code. */
internal suspend fun resendVerificationCode(
    vm: NovuViewModel,
    email: String,
    countdown: MutableIntState,
    devCode: MutableState<String?>,
    info: MutableState<String?>,
    error: MutableState<String?>,
) {
    try {
        val result = vm.identity.resend(email)
        countdown.intValue = result.resendAfterSeconds
        // A null dev code keeps the one already shown.
        devCode.value = result.devCode ?: devCode.value
        info.value = when (result.emailStatus) {
            "sent" -> "A new code is on its way."
            "dev_only" -> "Dev mode \u2014 new code shown above."
            "not_configured" -> "The identity service has no email provider configured."
            else -> "Code refreshed."
        }
    } catch (e: IdentityException) {
        error.value = e.message
        // The countdown is reset only when the error carries a retry delay.
        e.retryAfterSeconds?.let { countdown.intValue = it }
    }
}
