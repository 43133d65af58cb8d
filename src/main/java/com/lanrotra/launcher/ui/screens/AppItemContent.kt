/*
 * Renders the app row at a given index of a lazy list. Its click handler writes that app into
 * shared state so the detail view opens for it.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.NovuApp

private class AppItemContent(
    private val items: List<NovuApp>,
    private val vm: NovuViewModel,
    private val detailForState: MutableState<NovuApp?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        i: Int
    ) {
        val app: NovuApp = items[i]
        StoreRow(
            app = app,
            model = vm,
            onClick = remember(key1 = app) {
                OpenDetailAction(
                    app = app,
                    detailForState = detailForState
                )
            }
        )
    }
}
