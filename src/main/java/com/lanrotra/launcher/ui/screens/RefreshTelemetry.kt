/*
 * Bumps a shared refresh key, then reads a snapshot on the IO dispatcher and reports its memory
 * percentage through the view model's pulse.
 */
package com.lanrotra.launcher.ui.screens

import androidx.compose.runtime.MutableState
import com.lanrotra.launcher.NovuViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun refreshTelemetry(vm: NovuViewModel, refreshKey: MutableState<Int>) {
    refreshKey.value++
    val snap = withContext(Dispatchers.IO) { vm.snapshot() }
    vm.showPulse("Telemetry refreshed • ${snap.memPercent}% RAM in use")
}
