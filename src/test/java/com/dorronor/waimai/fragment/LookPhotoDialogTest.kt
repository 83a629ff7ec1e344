/*
 * Robolectric test of LookPhotoDialog hosted in a bare AppCompatActivity. The dialog is shown, and
 * the main looper is idled so the fragment transaction runs. The test checks that it is showing at
 * full window width, taps back, and idles again to see the fragment removed. The photo URL points
 * at a local address; only the window is checked, never the image.
 */
package com.dorronor.waimai.fragment

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.waimai.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LookPhotoDialogTest {
    @Test
    fun showsThePhotoFullScreenUntilTapped() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = LookPhotoDialog.newInstance("http://127.0.0.1:1/photo.png")
        dialog.show(activity.supportFragmentManager, "photo")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, dialog.dialog!!.isShowing)
        // -1 is WindowManager.LayoutParams.MATCH_PARENT, so the dialog spans the window's width.
        assertEquals(-1, dialog.dialog!!.window!!.attributes.width)

        dialog.requireView().findViewById<View>(R.id.back_iv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping back removes the fragment itself, not just its dialog.
        assertEquals(false, dialog.isAdded)
    }
}
