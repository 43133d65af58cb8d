/*
 * Splits a name on whitespace and takes the first letters of its first and last words.
 */
package com.lanrotra.launcher.data

/** Up to two uppercase initials for a display name. */
fun initials(fullName: String): String {
    val parts = fullName.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    // Blank input yields N.
    if (parts.isEmpty()) return "N"
    return buildString {
        append(parts.first().first().uppercaseChar())
        if (parts.size > 1) append(parts.last().first().uppercaseChar())
    }
}
