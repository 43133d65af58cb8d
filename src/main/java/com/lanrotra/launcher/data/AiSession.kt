/*
 * Immutable record of one prompt and its response, with a tag, a timestamp and latency.
 */
package com.lanrotra.launcher.data

data class AiSession(val prompt: String, val response: String, val tag: String, val at: Long, val latencyMs: Long)
