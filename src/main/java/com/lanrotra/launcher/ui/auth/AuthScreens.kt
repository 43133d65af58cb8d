/*
 * The sign-in gate shown while signed out, and the identity endpoint dialog. The gate walks the
 * three AuthPage steps (sign in, register, verify) against the identity service and keeps the
 * fields, the resend countdown, the dev code and the last reply or error in its own state. Every
 * failure arrives as an IdentityException whose message is shown; status 0 means the service could
 * not be reached, and then the gate offers the endpoint dialog.
 * Defines two private composable label slots that render fixed text through NText, both with
 * labelSm shrunk to 9 sp.
 */
package com.lanrotra.launcher.ui.auth

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Login
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.PersonAdd
import androidx.compose.material.icons.outlined.Verified
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.DEFAULT_IDENTITY_ENDPOINT
import com.lanrotra.launcher.data.IdentityException
import com.lanrotra.launcher.ui.components.GhostButton
import com.lanrotra.launcher.ui.components.NText
import com.lanrotra.launcher.ui.components.NovuField
import com.lanrotra.launcher.ui.components.NovuMark
import com.lanrotra.launcher.ui.components.PrimaryButton
import com.lanrotra.launcher.ui.theme.Novu
import com.lanrotra.launcher.ui.theme.NovuShapes
import com.lanrotra.launcher.ui.theme.NovuType
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The three authentication screens, private so only this file sees them.
 */
private enum class AuthPage { SIGN_IN, REGISTER, VERIFY }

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

/**
 * The sign-in gate. Signing in, or continuing as a guest, changes the view model's auth state,
 * and the root composable then swaps this gate for the shell. [notice] is SignedOut's message,
 * shown on top.
 */
@Composable
fun AuthGate(model: NovuViewModel, notice: String?) {
    val scope = rememberCoroutineScope()
    var page by remember { mutableStateOf(AuthPage.SIGN_IN) }
    var fullName by remember { mutableStateOf("") }
    // Held as MutableState objects where sendPasswordReset and resendVerificationCode write them.
    val email = remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    val info = remember { mutableStateOf<String?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val unreachable = remember { mutableStateOf(false) }
    val countdown = remember { mutableIntStateOf(0) }
    val devCode = remember { mutableStateOf<String?>(null) }
    var showEndpoint by remember { mutableStateOf(false) }

    // While VERIFY shows, the countdown drops by one each second until it reaches 0.
    LaunchedEffect(page, countdown.intValue) {
        if (page == AuthPage.VERIFY && countdown.intValue > 0) {
            delay(1000)
            countdown.intValue -= 1
        }
    }

    fun clearMessages() {
        info.value = null
        error.value = null
        unreachable.value = false
    }

    // Runs one service call after clearing the last reply; a refusal shows its message.
    fun send(block: suspend () -> Unit) {
        clearMessages()
        scope.launch {
            try {
                block()
            } catch (e: IdentityException) {
                error.value = e.message
                unreachable.value = e.status == 0
            }
        }
    }

    // Names the first empty field, so nothing is sent; true when every field is filled.
    fun filled(vararg fields: Pair<String, String>): Boolean {
        val empty = fields.firstOrNull { it.second.isBlank() } ?: return true
        clearMessages()
        error.value = "Enter your ${empty.first}."
        return false
    }

    fun open(p: AuthPage) {
        clearMessages()
        page = p
    }

    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
            .padding(top = 40.dp, bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        NovuMark(Modifier.size(40.dp))
        novuIdentityLabel()
        val title = when (page) {
            AuthPage.SIGN_IN -> "Welcome back"
            AuthPage.REGISTER -> "Join NOVU"
            AuthPage.VERIFY -> "Check your email"
        }
        NText(title, NovuType.headlineLg)
        notice?.let { NText(it, NovuType.bodySm, color = Novu.tint) }

        when (page) {
            AuthPage.SIGN_IN -> {
                NovuField(email.value, { email.value = it }, "Email", leadingIcon = Icons.Outlined.Email)
                NovuField(password, { password = it }, "Password", leadingIcon = Icons.Outlined.Lock, password = true)
                PrimaryButton("Sign in", {
                    if (filled("email" to email.value, "password" to password)) {
                        send { model.signIn(email.value.trim(), password) }
                    }
                }, icon = Icons.AutoMirrored.Outlined.Login)
                // sendPasswordReset catches its own failures into the same states.
                GhostButton("Forgot password?", {
                    if (filled("email" to email.value)) send { sendPasswordReset(model, email, info, error, unreachable) }
                })
                GhostButton("Create account", { open(AuthPage.REGISTER) })
                GhostButton("Continue as guest", { model.continueAsGuest() }, accent = Novu.muted)
            }
            AuthPage.REGISTER -> {
                NovuField(fullName, { fullName = it }, "Full name", leadingIcon = Icons.Outlined.Person)
                NovuField(email.value, { email.value = it }, "Email", leadingIcon = Icons.Outlined.Email)
                NovuField(password, { password = it }, "Password", leadingIcon = Icons.Outlined.Lock, password = true)
                PrimaryButton("Create account", {
                    if (filled("full name" to fullName, "email" to email.value, "password" to password)) {
                        send {
                            val result = model.identity.register(fullName.trim(), email.value.trim(), password)
                            email.value = result.email
                            countdown.intValue = result.resendAfterSeconds
                            devCode.value = result.devCode
                            code = ""
                            open(AuthPage.VERIFY)
                        }
                    }
                }, icon = Icons.Outlined.PersonAdd)
                GhostButton("Back to sign in", { open(AuthPage.SIGN_IN) })
            }
            AuthPage.VERIFY -> {
                NText("Enter the code sent to ${email.value}.", NovuType.bodySm, color = Novu.muted)
                devCode.value?.let { NText("Dev code: $it", NovuType.labelLg, color = Novu.ember, mono = true) }
                verificationCodeLabel()
                NovuField(code, { code = it }, "Code", leadingIcon = Icons.Outlined.Verified)
                // A verified account signs in with the email and password just registered.
                PrimaryButton("Verify", {
                    if (filled("verification code" to code)) {
                        send {
                            model.identity.verify(email.value, code.trim())
                            model.signIn(email.value, password)
                        }
                    }
                })
                if (countdown.intValue > 0) {
                    NText("Resend code in ${countdown.intValue}s", NovuType.bodySm, color = Novu.muted)
                } else {
                    GhostButton("Resend code", {
                        send { resendVerificationCode(model, email.value, countdown, devCode, info, error) }
                    })
                }
                GhostButton("Back to sign in", { open(AuthPage.SIGN_IN) })
            }
        }

        error.value?.let { NText(it, NovuType.bodySm, color = Novu.error) }
        info.value?.let { NText(it, NovuType.bodySm, color = Novu.green) }
        if (unreachable.value) GhostButton("Set endpoint", { showEndpoint = true }, accent = Novu.ember)
    }

    if (showEndpoint) EndpointDialog(model) { showEndpoint = false }
}

/**
 * Edits the identity endpoint. Save writes the field to [NovuViewModel.endpoint] (Prefs trims it,
 * and a blank value means the default) and dismisses; Cancel only dismisses.
 */
@Composable
fun EndpointDialog(vm: NovuViewModel, onDismiss: () -> Unit) {
    var text by remember { mutableStateOf(vm.endpoint) }
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier
                .fillMaxWidth()
                .clip(NovuShapes.md)
                .background(Novu.container)
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            NText("NOVU IDENTITY endpoint", NovuType.headlineSm, bold = true)
            NText("Where the identity service runs. Leave blank for the default.", NovuType.bodySm, color = Novu.muted)
            NovuField(text, { text = it }, DEFAULT_IDENTITY_ENDPOINT, leadingIcon = Icons.Outlined.Dns)
            PrimaryButton("Save", {
                vm.endpoint = text
                onDismiss()
            })
            GhostButton("Cancel", onDismiss)
        }
    }
}
