/*
 * Fixed set of store categories, each paired with its display label.
 */
package com.lanrotra.launcher.data

/** Store categories. */
enum class StoreCategory(val label: String) {
    PRODUCTIVITY("Productivity"),
    SECURITY("Security"),
    FINANCE("Finance"),
    HEALTH("Health"),
    EDUCATION("Education"),
    FAITH("Faith"),
}
