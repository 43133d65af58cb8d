/*
 * Turns a per-category content-type function into an index lookup over a fixed category list.
 */
package com.lanrotra.launcher.ui.screens

import com.lanrotra.launcher.data.StoreCategory

private class CategoryItemTypeLookup(
    private val contentType: (StoreCategory) -> Any?,
    private val items: List<StoreCategory>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items[i])
    }
}
