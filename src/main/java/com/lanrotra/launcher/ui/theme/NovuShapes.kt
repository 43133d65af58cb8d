/*
 * Shared rounded-corner shapes, from Xs at 2 dp up to Xl at 16 dp.
 */
package com.lanrotra.launcher.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

// Corner radii scale: 2, 4, 8, 12 and 16 dp.
object NovuShapes {
    /**
     * Each shape gives all four corners the same radius.
     */
    val xs = RoundedCornerShape(2.dp)
    val sm = RoundedCornerShape(4.dp)
    val md = RoundedCornerShape(8.dp)
    val lg = RoundedCornerShape(12.dp)
    val xl = RoundedCornerShape(16.dp)
}
