package com.lanrotra.launcher.data

/** Outcome of a verification resend. */
data class ResendResult(
    val emailSent: Boolean,
    val emailStatus: String,
    val resendAfterSeconds: Int,
    val devCode: String?,
)
