package com.lanrotra.launcher.data

/** A named workspace of a given kind. */
data class Workspace(val name: String, val kind: String, val createdAt: Long)
