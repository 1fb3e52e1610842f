package com.evmedor.wnykqmk.bcf

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (not part of the test suite): launches the app from its launcher activity with the backend replacement
 * on a loopback port, agrees to the privacy dialog, reaches Home, prints Home's texts and writes a screenshot.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("backend replacement at " + newProcess().let { System.getProperty("backend.url") })
        val home = startToHome().get()
        val decor = home.window.decorView
        println("Home shows: " + visibleTexts(decor).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val out = File("target/screenshots/home.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot ${decor.width}x${decor.height} -> ${out.absolutePath}")
    }
}
