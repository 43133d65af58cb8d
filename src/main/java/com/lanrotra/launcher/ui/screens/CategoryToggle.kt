/*
 * A click handler that flips a shared category filter between this category's name and no filter.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.runtime.MutableState
import com.lanrotra.launcher.data.StoreCategory

internal class CategoryToggle(
    private val category: StoreCategory,
    private val categoryState: MutableState<String?>
) : () -> Unit {
    /**
     * For example, if the state holds another category's name, it switches to this category.
     */
    override fun invoke() {
        // Tapping the selected category again clears the filter
        categoryState.value =
            if (categoryState.value == category.name) null else category.name
    }
}
