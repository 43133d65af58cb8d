/*
 * Compose helpers for the home screen: one keeps a system snapshot current by polling in a
 * coroutine tied to composition, and the others start the platform speech recognizer and pass its
 * top transcript back. The caller launches speechIntent() through the launcher from
 * rememberSpeechLauncher.
 */
package com.lanrotra.launcher.ui.screens

import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import com.lanrotra.launcher.NovuViewModel
import com.lanrotra.launcher.data.SystemSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Polls the system snapshot on the IO dispatcher every periodMs, starting from the current one.
@Composable
fun rememberSnapshot(vm: NovuViewModel, periodMs: Long = 4000L, key: Any? = null): SystemSnapshot {
    // The initial value is read synchronously during composition; changing key cancels this loop
    // and restarts it, and leaving composition cancels it too.
    val state by produceState(vm.snapshot(), key) {
        while (true) {
            value = withContext(Dispatchers.IO) { vm.snapshot() }
            delay(periodMs)
        }
    }
    return state
}

@Composable
fun rememberSpeechLauncher(onResult: (String) -> Unit): ManagedActivityResultLauncher<Intent, ActivityResult> {
    // Only the first recognition result reaches onResult; a cancelled activity or an empty result
    // list skips the callback.
    return rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        res.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let(onResult)
    }
}

/**
 * Free-form model asks for open dictation rather than search-style phrases.
 */
fun speechIntent(): Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
    .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
    .putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak to NOVU")
