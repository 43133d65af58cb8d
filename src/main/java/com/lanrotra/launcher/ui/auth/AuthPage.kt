/*
 * The three authentication screens, private so only this file sees them.
 */
package com.lanrotra.launcher.ui.auth

private enum class AuthPage { SIGN_IN, REGISTER, VERIFY }
