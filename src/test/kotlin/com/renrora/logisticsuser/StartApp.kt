package com.renrora.logisticsuser

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renrora.logisticsuser.activity.home.SplashActivity
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): starts the backend stand-in and the app's launcher, follows Splash to Home
 * and Login, prints the texts on screen and saves a screenshot. `-Dactivity=Name` starts another activity.
 * Its name keeps it out of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun run() {
        println("backend stand-in at $backendUrl")
        val name = System.getProperty("activity", "")
        var screen: Activity
        if (name.isEmpty()) {
            screen = start(SplashActivity::class.java)
            while (screen.javaClass.simpleName != "LoginAct") screen = next(screen)
        } else {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(if (name.startsWith("com.")) name else "com.renrora.logisticsuser.$name") as Class<Activity>
            screen = start(cls)
        }
        waitFor { true }
        val root = screen.window.decorView
        println("screen: ${screen.javaClass.name}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "target/screen.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $file")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString().ifEmpty { "[${view.hint ?: ""}]" })
        else -> emptyList()
    }
}
