/*
 * Turns a per-category key function into an index-based lookup over a fixed category list.
 */
package com.lanrotra.launcher.ui.screens

import com.lanrotra.launcher.data.StoreCategory

private class CategoryItemKeyLookup(
    private val key: (StoreCategory) -> Any,
    private val items: List<StoreCategory>
) : (Int) -> Any {
    override fun invoke(i: Int): Any {
        return key.invoke(items[i])
    }
}
