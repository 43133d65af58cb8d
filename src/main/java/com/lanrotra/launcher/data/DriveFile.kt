/*
 * Immutable record of one file: URI string, name, size, MIME type and time added.
 */
package com.lanrotra.launcher.data

data class DriveFile(val uri: String, val name: String, val size: Long, val mime: String, val addedAt: Long)
