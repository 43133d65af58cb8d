/*
 * Asks the identity service to send a reset email for the trimmed address, then reports back
 * through the caller's state: the reply on success, or an error and unreachable flag.
 */
package com.lanrotra.launcher.ui.auth

import androidx.compose.runtime.MutableState

import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.IdentityException

/** Sends the password-reset email. */
internal suspend fun sendPasswordReset(
    vm: NovuViewModel,
    email: MutableState<String>,
    info: MutableState<String?>,
    error: MutableState<String?>,
    unreachable: MutableState<Boolean>,
) {
    // Neither branch clears what the other set, so stale info or error stays unless the caller
    // resets it.
    try {
        info.value = vm.identity.forgotPassword(email.value.trim())
    } catch (e: IdentityException) {
        error.value = e.message
        // Status 0 means the service could not be reached at all
        unreachable.value = e.status == 0
    }
}
