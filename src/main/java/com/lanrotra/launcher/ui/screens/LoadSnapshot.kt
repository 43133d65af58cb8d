package com.lanrotra.launcher.ui.screens

import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.SystemSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads a [SystemSnapshot] on the IO dispatcher. */
private suspend fun loadSnapshot(vm: NovuViewModel): SystemSnapshot = withContext(Dispatchers.IO) { vm.snapshot() }
