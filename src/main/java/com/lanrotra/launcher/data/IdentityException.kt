package com.lanrotra.launcher.data

/** An identity failure carrying an error code, a status and an optional retry delay. */
class IdentityException(
    val code: String,
    message: String,
    val status: Int,
    val retryAfterSeconds: Int? = null,
) : Exception(message)
