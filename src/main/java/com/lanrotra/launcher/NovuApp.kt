/*
 * Root composable that fills the screen with the theme surface and picks a screen from the view
 * model's auth state, fading between screens. Loading shows a spinner box and SignedOut shows the
 * sign-in gate. Guest and SignedIn both fall to MainShell.
 */
package com.lanrotra.launcher

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanrotra.launcher.ui.MainShell
import com.lanrotra.launcher.ui.auth.AuthGate
import com.lanrotra.launcher.ui.components.LoadingBox
import com.lanrotra.launcher.ui.theme.Novu

/**
 * The default view model comes from the nearest ViewModelStoreOwner, so recompositions reuse the
 * same instance.
 */
@Composable
fun NovuApp(model: NovuViewModel = viewModel()) {
    Box(
        Modifier.fillMaxSize().background(Novu.surface),
        contentAlignment = Alignment.TopStart,
    ) {
        // Crossfade only when the kind of auth state changes, not on every state update.
        Crossfade(targetState = model.auth::class, label = "auth") { kind ->
            when (kind) {
                AuthState.Loading::class -> LoadingBox()
                // The notice is read from the live state because the crossfade key is only the
                // class. The safe cast yields null once the state is no longer SignedOut.
                AuthState.SignedOut::class -> AuthGate(model, (model.auth as? AuthState.SignedOut)?.notice)
                else -> MainShell(model)
            }
        }
    }
}
