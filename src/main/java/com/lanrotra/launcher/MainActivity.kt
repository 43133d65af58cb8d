/*
 * Single activity that hosts the Compose UI. It draws edge to edge behind transparent system bars,
 * then hands all content to NovuApp.
 */
package com.lanrotra.launcher

import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.lanrotra.launcher.ui.theme.NovuTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dark bar styles keep the system icons light over the app's dark surface.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
            navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
        )
        setContent { NovuTheme { NovuApp() } }
    }
}
