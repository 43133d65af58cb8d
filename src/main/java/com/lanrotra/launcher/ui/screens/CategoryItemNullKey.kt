/*
 * A key or content-type function that returns null for every category.
 */
package com.lanrotra.launcher.ui.screens

import com.lanrotra.launcher.data.StoreCategory

private object CategoryItemNullKey : (StoreCategory) -> Nothing? {
    override fun invoke(item: StoreCategory): Nothing? = null
}
