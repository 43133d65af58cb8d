package com.lanrotra.launcher.data

/** Result of a registration request. */
data class RegisterResult(
    val email: String,
    val resendAfterSeconds: Int,
    val emailStatus: String,
    val devCode: String?
)
