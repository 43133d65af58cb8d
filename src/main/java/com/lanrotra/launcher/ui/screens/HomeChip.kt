/*
 * Enum naming the two home chip values, RECENTS and STARRED.
 */
package com.lanrotra.launcher.ui.screens

enum class HomeChip { RECENTS, STARRED }
