/*
 * Closed set of auth phases the UI switches on; only sign-out carries an optional notice.
 */
package com.lanrotra.launcher

import com.lanrotra.launcher.data.Account

sealed interface AuthState {
    data object Loading : AuthState
    data object Guest : AuthState
    data class SignedOut(val notice: String? = null) : AuthState
    data class SignedIn(val account: Account) : AuthState
}
