/*
 * The README's start command (mvn -B test -Dtest=StartApp): starts the launcher's MainActivity
 * under Robolectric against the identity stand-in, saves a PNG of the screen to
 * target/novu-screen.png and prints the screen's text.
 */
package com.lanrotra.launcher

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp : AppHarness() {
    @Test fun start() {
        launch()
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/novu-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("NOVU is running against the identity stand-in at ${IdentityStub.url}")
        println("Screen saved to target/novu-screen.png; its text:")
        screenText().filter { it.isNotBlank() }.forEach { println("  $it") }
    }
}
