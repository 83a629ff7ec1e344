/*
 * Checks the selectPhoto extension and parseResult. selectPhoto starts PictureSelector's
 * WeChat-style screen for a result under the given request code, and parseResult turns a result
 * intent into file paths.
 */
package com.dorronor.common.utils

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoUtilsTest {
    @Test
    fun pickingPhotosReturnsTheirPaths() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The first argument is the request code, as the requestCode assertion shows; the 3 is not
        // checked here.
        activity.selectPhoto(7, 3)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PictureSelectorWeChatStyleActivity::class.java.name, started.intent.component!!.className)
        assertEquals(7, started.requestCode)

        // An uncompressed item yields its realPath, and a compressed one its compressPath, in the
        // order of the list.
        val original = LocalMedia().apply { realPath = "/sdcard/DCIM/a.jpg" }
        val compressed = LocalMedia().apply { realPath = "/sdcard/DCIM/b.jpg"; isCompressed = true; compressPath = "/cache/b.jpg" }
        val result = PictureSelector.putIntentResult(arrayListOf(original, compressed))
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/cache/b.jpg"), parseResult(result))
        // Any result code other than the default, here RESULT_CANCELED, gives null even though the
        // intent holds media.
        assertNull(parseResult(result, Activity.RESULT_CANCELED))
    }
}
