/*
 * Tests the message centre while logged in through LoggedInTest. The system tab lists the server's
 * messages with a dot on each unread one; the title action marks all of them read, and a second
 * tab lists chats. A message opens its detail screen, which marks it read on the server. Handing
 * the detail's result back to the list makes it reload, and leaving the list returns RESULT_OK.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MessageActivityTest : LoggedInTest() {
    /**
     * Counts the rows whose unread dot is VISIBLE; each row is bound on lookup through row.
     */
    private fun unreadDots(rv: RecyclerView) =
        (0 until rv.adapter!!.itemCount).count { rv.row(it).findViewById<View>(R.id.vPoint)!!.visibility == View.VISIBLE }

    @Test
    fun listsSystemMessagesMarksAllReadAndSwitchesToChats() {
        val activity = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvMessage)!!
        waitFor { rv.adapter!!.itemCount == 3 }
        assertEquals("订单已送达", rv.row(0).findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        // The time is formatted from the seconds timestamp with the same Utils.convertDate call
        // the screen uses, so the expected text does not depend on the test machine's time zone.
        assertEquals(Utils.convertDate("1765850400", "yyyy-MM-dd HH:mm"), rv.row(0).findViewById<TextView>(R.id.tvTime)!!.text.toString())
        // Only one of the three seeded messages is unread.
        assertEquals(1, unreadDots(rv))

        activity.findViewById<View>(R.id.tv_right_title)!!.performClick()
        waitFor { unreadDots(rv) == 0 }
        // The refresh closes after a delay on the looper's clock; till then the chat tab's refresh is refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The chat tab is opened only after the refresh has closed; until then its load would be
        // refused.
        activity.findViewById<View>(R.id.tv_chat_title)!!.performClick()
        val chats = activity.findViewById<RecyclerView>(R.id.rvChatMessage)!!
        waitFor { chats.adapter!!.itemCount == 1 }
        // Switching tabs hides the system list.
        assertEquals(View.GONE, rv.visibility)
        assertEquals("小明餐厅", chats.row(0).findViewById<TextView>(R.id.tv_shop_name)!!.text.toString())
        assertEquals("您好，餐已出锅", chats.row(0).findViewById<TextView>(R.id.tvMsg)!!.text.toString())
        chats.row(0).performClick()
        assertEquals("订单 1001 的聊天暂不可用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aMessageOpensItsDetailWhichMarksItRead() {
        val controller = Robolectric.buildActivity(MessageActivity::class.java).setup()
        val rv = controller.get().findViewById<RecyclerView>(R.id.rvMessage)!!
        waitFor { rv.adapter!!.itemCount == 3 }
        rv.row(0).performClick()
        val intent = shadowOf(controller.get()).nextStartedActivity
        val detail = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()
        assertEquals("订单已送达", detail.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertEquals("您的订单 1001 已送达，祝您用餐愉快", detail.findViewById<TextView>(R.id.tvMessage)!!.text.toString())
        // Opening the detail marks the message read on the server, which is polled until no unread
        // flag is left.
        waitFor { !TestServer.call("client/member/msg/msg", token = "token-1").contains("\"is_read\": \"0\"") }

        detail.findViewById<View>(R.id.back_iv)!!.performClick()
        // Results are not passed on between separately built activities, so the detail's result is
        // handed to the list by hand; the dots then clear even on RESULT_CANCELED.
        shadowOf(controller.get()).receiveResult(intent, Activity.RESULT_CANCELED, null)
        waitFor { unreadDots(rv) == 0 }
        controller.get().onBackPressed()
        // Leaving the list reports RESULT_OK to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertTrue(controller.get().isFinishing)
    }
}
