/*
 * Immutable account record holding an id, full name, email and email-verified flag.
 */
package com.lanrotra.launcher.data

data class Account(
    val id: String,
    val fullName: String,
    val email: String,
    val emailVerified: Boolean,
)
