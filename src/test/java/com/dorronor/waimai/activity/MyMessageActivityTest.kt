/*
 * Robolectric test of the message page for a signed-in user, with the login state coming from
 * LoggedInTest. start builds and sets up MyMessageActivity, then polls until the notice line no
 * longer reads 暂无消息, so later reads see the messages the activity bound rather than its starting
 * text. The text and visibility helpers fail at once with a null assertion if an id is missing
 * from the layout. The test then checks the title, the three message lines and which unread dots
 * are shown.
 */
package com.dorronor.waimai.activity

import android.view.View
import android.widget.TextView
import com.dorronor.waimai.R
import com.dorronor.waimai.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyMessageActivityTest : LoggedInTest() {
    private fun start(): MyMessageActivity {
        val activity = Robolectric.buildActivity(MyMessageActivity::class.java).setup().get()
        // Waiting on the notice line is a choice of this test: it is the last line checked below,
        // and asserting before it changes would race the load.
        waitFor { activity.findViewById<TextView>(R.id.tvTipMsg3)!!.text.toString() != "暂无消息" }
        return activity
    }

    private fun MyMessageActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    private fun MyMessageActivity.visibility(id: Int) = findViewById<View>(id)!!.visibility

    @Test
    fun showsEachSectionWithItsUnreadDot() {
        val activity = start()
        assertEquals("我的消息", activity.text(R.id.title_tv))
        assertEquals("您的订单 1001 已送达，祝您用餐愉快", activity.text(R.id.tvOrderMsg))
        assertEquals("5元红包已放入您的账户", activity.text(R.id.tvTipMsg))
        assertEquals("平台春节配送安排", activity.text(R.id.tvTipMsg3))
        // The order line has an unread dot, so its marker is shown.
        assertEquals(View.VISIBLE, activity.visibility(R.id.vOrderPoint))
        // The other messages are all read: their dot stays hidden while the notice has its own.
        assertEquals(View.GONE, activity.visibility(R.id.vTipPoint))
        assertEquals(View.VISIBLE, activity.visibility(R.id.vTipPoint3))
    }
}
