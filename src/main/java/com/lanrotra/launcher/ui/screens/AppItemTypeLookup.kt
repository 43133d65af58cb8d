/*
 * Adapts a per-app content-type function into an index lookup; an index outside the list throws.
 */
package com.lanrotra.launcher.ui.screens

import com.lanrotra.launcher.data.NovuApp

private class AppItemTypeLookup(
    private val contentType: (NovuApp) -> Any?,
    private val items: List<NovuApp>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items[i])
    }
}
