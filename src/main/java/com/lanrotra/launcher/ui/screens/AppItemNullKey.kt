/*
 * A key or content-type function that returns null for every app.
 */
package com.lanrotra.launcher.ui.screens

import com.lanrotra.launcher.data.NovuApp

private object AppItemNullKey : (NovuApp) -> Nothing? {
    override fun invoke(item: NovuApp): Nothing? = null
}
