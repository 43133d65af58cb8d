/*
 * Holds one reading of device memory, battery and storage, with derived usage figures.
 */
package com.lanrotra.launcher.data

/** Device stats: memory, battery and storage. */
data class SystemSnapshot(
    val memUsed: Long,
    val memTotal: Long,
    val battery: Int,
    val charging: Boolean,
    val batteryTempC: Float,
    val storageUsed: Long,
    val storageTotal: Long,
) {
    /**
     * Truncates, so 3 of 8 gives 37; a zero total gives 0.
     */
    val memPercent: Int get() = if (memTotal > 0) ((memUsed * 100) / memTotal).toInt() else 0
    /**
     * A 0 to 1 fraction, not a percent.
     */
    val storagePercent: Float get() = if (storageTotal > 0) storageUsed.toFloat() / storageTotal else 0f
}
