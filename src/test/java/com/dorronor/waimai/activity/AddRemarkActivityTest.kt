/*
 * Drives the remark screen, opened through buildIntent with two quick tags, and the quick-text
 * dialog on its own. The first test taps tags, checks the remark text and the remaining-length
 * counter, confirms with tv_right_title and reads the result off the shadow activity. The second
 * test confirms with nothing typed. The third shows the dialog on the activity's fragment manager
 * and catches what tv_add hands to its listener.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dorronor.waimai.R
import com.dorronor.waimai.fragment.AddQuickTextDialog
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddRemarkActivityTest {
    /**
     * Builds a fresh activity for each test, taken through setup so that it is resumed and its
     * views are ready to tap.
     */
    private fun start() = Robolectric.buildActivity(AddRemarkActivity::class.java,
        AddRemarkActivity.buildIntent(RuntimeEnvironment.getApplication(), arrayListOf("少辣", "不要葱"))).setup().get()

    @Test
    fun tagsAppendToTheRemarkWhichIsReturned() {
        val activity = start()
        val tags = activity.findViewById<TagFlowLayout>(R.id.tfl_remark)!!
        assertEquals("还可输入50字", activity.findViewById<TextView>(R.id.tvLength)!!.text.toString())
        // TagFlowLayout wraps each tag view in a container that takes the click, so the parent of
        // the found text is tapped rather than the text itself.
        tags.findText("少辣")!!.let { (it.parent as View).performClick() }
        tags.findText("不要葱")!!.let { (it.parent as View).performClick() }
        val remark = activity.findViewById<EditText>(R.id.etRemark)!!
        // Each tag is appended with a leading space, giving 7 characters in all, so the counter
        // drops from 50 to 43.
        assertEquals(" 少辣 不要葱", remark.text.toString())
        assertEquals("还可输入43字", activity.findViewById<TextView>(R.id.tvLength)!!.text.toString())

        activity.findViewById<View>(R.id.tv_right_title)!!.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The remark comes back under the "remark" extra exactly as typed, leading space included.
        assertEquals(" 少辣 不要葱", shadowOf(activity).resultIntent.getStringExtra("remark"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anEmptyRemarkIsRefused() {
        val activity = start()
        activity.findViewById<View>(R.id.tv_right_title)!!.performClick()
        // Runs the main looper first so that whatever the click posted has finished before the
        // latest toast is read.
        ShadowLooper.idleMainLooper()
        assertEquals("请输入备注", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun theQuickTextDialogHandsOnEachTrimmedText() {
        val activity = start()
        val added = mutableListOf<String>()
        val dialog = AddQuickTextDialog.newInstance()
        dialog.onAddQuickTextListener = { added.add(it) }
        dialog.show(activity.supportFragmentManager, "quick")
        ShadowLooper.idleMainLooper()
        val content = dialog.requireView().findViewById<EditText>(R.id.et_content)!!
        content.setText("  多放醋 ")
        dialog.requireView().findViewById<View>(R.id.tv_add)!!.performClick()
        // The surrounding spaces are trimmed before the text reaches the listener.
        assertEquals(listOf("多放醋"), added)
        // The field is cleared after each add, ready for the next entry.
        assertEquals("", content.text.toString())
        dialog.requireView().findViewById<View>(R.id.tv_cancel)!!.performClick()
        ShadowLooper.idleMainLooper()
        // Dismissing commits a fragment transaction on the looper, so isAdded only turns false
        // after idling.
        assertFalse(dialog.isAdded)
    }
}
