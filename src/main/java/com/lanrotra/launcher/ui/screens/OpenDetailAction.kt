/*
 * A click handler that stores its app in shared state for the detail view.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.runtime.MutableState
import com.lanrotra.launcher.data.NovuApp

internal class OpenDetailAction(
    private val app: NovuApp,
    private val detailForState: MutableState<NovuApp?>
) : () -> Unit {
    override fun invoke() {
        // This overwrites any earlier selection.
        detailForState.value = app
    }
}
