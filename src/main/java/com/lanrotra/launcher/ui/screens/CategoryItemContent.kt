/*
 * Renders the category pill at a given index of a lazy list. The pill is highlighted when its name
 * matches the shared selection, and a tap toggles that selection.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.lanrotra.launcher.data.StoreCategory
import com.lanrotra.launcher.ui.components.Pill
import com.lanrotra.launcher.ui.theme.NovuShapes

private class CategoryItemContent(
    private val items: List<StoreCategory>,
    private val categoryState: MutableState<String?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        i: Int
    ) {
        val c: StoreCategory = items[i]
        // Reading the state during composition makes the pill recompose whenever the selection
        // changes.
        val selected: Boolean = categoryState.value == c.name
        Pill(
            label = c.label,
            selected = selected,
            onClick = remember(key1 = categoryState, key2 = c.ordinal) {
                CategoryToggle(
                    category = c,
                    categoryState = categoryState
                )
            },
            shape = NovuShapes.lg
        )
    }
}
