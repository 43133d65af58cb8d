/*
 * Private enum naming the two home chip values, RECENTS and STARRED.
 */
package com.lanrotra.launcher.ui.screens

private enum class HomeChip { RECENTS, STARRED }
