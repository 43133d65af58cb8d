/*
 * Adapts a per-app key function into an index-based lookup over a fixed list.
 */
package com.lanrotra.launcher.ui.screens

import com.lanrotra.launcher.data.NovuApp

private class AppItemKeyLookup(
    private val key: (NovuApp) -> Any,
    private val items: List<NovuApp>
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return key.invoke(items[i])
    }
}
