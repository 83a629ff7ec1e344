/*
 * Smoke-tests app start under Robolectric with native graphics. The test starts the test server,
 * builds MainActivity through setup and visible, and polls the main looper until the home modules
 * have been added to llModule. It then renders the decor view into a PNG and walks the view tree,
 * printing each visible non-blank text. Its only assertions are that the activity is not finishing
 * and that modules appear within the timeout of waitFor.
 */
package com.dorronor.waimai

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronor.waimai.activity.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start: the stand-in server comes up, then `MainActivity` with the mall home page; once the
 * page has loaded, its screen goes to target/screen.png and its texts are printed.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Test
    fun mainActivityComesUp() {
        TestServer.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        assertFalse(activity.isFinishing)
        // The home page's modules arrive from the server on another thread, so the activity counts
        // as loaded only once llModule has children.
        waitFor { activity.findViewById<LinearLayout>(R.id.llModule)!!.childCount > 0 }
        // Gives work posted after the modules were added, such as layout passes, 100 ms of looper
        // time so that it runs before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val root = activity.window.decorView
        // createBitmap throws on a width or height of 0, which a view that has not been laid out
        // would give, so each side is kept at 1 or more.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Texts on screen:")
        printTexts(root)
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so hidden children are
        // never printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
