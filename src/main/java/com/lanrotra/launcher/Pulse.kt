/*
 * Text message stamped with a creation-time id, so identical texts sent separately stay distinct.
 */
package com.lanrotra.launcher

data class Pulse(val text: String, val id: Long = System.nanoTime())
