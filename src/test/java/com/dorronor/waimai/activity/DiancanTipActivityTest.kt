/*
 * Tests the meal-reminder list against the test server while logged in through LoggedInTest. The
 * list's last row is an add row, which opens AddTipDialogFragment; finishing that dialog creates a
 * reminder on the server and reloads the list. Edit mode is switched by the title text and shows
 * delete buttons in place of the on/off switch. Edit mode is kept in a static field of
 * MyDiancanTipAdapter that outlives each activity, so it is reset after every test. The server
 * caps the list at five reminders, at which point the add row disappears.
 */
package com.dorronor.waimai.activity

import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.adapter.MyDiancanTipAdapter
import com.dorronor.waimai.fragment.AddTipDialogFragment
import com.dorronor.waimai.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DiancanTipActivityTest : LoggedInTest() {
    @After
    fun normalStatus() {
        // The status lives on the adapter class, not on an instance, so without this reset edit
        // mode left on by one test would carry into the next.
        MyDiancanTipAdapter.status = MyDiancanTipAdapter.normalStatus
    }

    private fun start(): Pair<DiancanTipActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(DiancanTipActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.mRvTips)!!
        // Before the answer arrives the list holds only the add row, so more than one item means
        // the reminders have loaded.
        waitFor { rv.adapter!!.itemCount > 1 }
        return activity to rv
    }

    @Test
    fun listsTheRemindersAndAddsOne() {
        val (activity, rv) = start()
        // The seed's two reminders plus the add row at position 2.
        assertEquals(3, rv.adapter!!.itemCount)
        assertNotNull(rv.row(0).findText("11:30"))
        assertNotNull(rv.row(0).findText("周一 , 周二 , 周三 , 周四 , 周五"))
        assertNotNull(rv.row(0).findText("已开启"))
        assertNotNull(rv.row(1).findText("每天"))
        assertNotNull(rv.row(1).findText("已关闭"))

        // Tapping the add row opens the dialog under the tag "add_tip_dialog"; its view exists
        // only after the looper has run the transaction.
        rv.row(2).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("add_tip_dialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("add_tip_dialog") as AddTipDialogFragment
        val view = dialog.requireView()
        view.findViewById<NumberPicker>(R.id.np_hour)!!.value = 8
        view.findViewById<NumberPicker>(R.id.np_minute)!!.value = 5
        // Days are tapped out of order on purpose; the row lists them by weekday, not by tap
        // order.
        view.findText("周三")!!.performClick()
        view.findText("周一")!!.performClick()
        view.findViewById<android.view.View>(R.id.tv_finish)!!.performClick()

        waitFor { rv.adapter!!.itemCount == 4 }
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        // The new reminder goes in before the add row, and its hour and minute are zero-padded: 8
        // and 5 show as "08:05".
        assertNotNull(rv.row(2).findText("08:05"))
        assertNotNull(rv.row(2).findText("周一 , 周三"))
    }

    @Test
    fun switchesAReminderOffAndDeletesInEditMode() {
        val (activity, rv) = start()
        rv.row(0).findText("已开启")!!.performClick()
        waitFor { rv.row(0).findText("已关闭") != null }
        // The tap is sent to the server as well, which now stores status "0" for reminder 1.
        assertTrue(TestServer.call("client/waimai/remind/items", token = "token-1").contains("\"remind_id\": \"1\", \"remind_time\": \"11:30\", \"remind_week\": [\"1\", \"2\", \"3\", \"4\", \"5\"], \"status\": \"0\""))

        activity.window.decorView.findText("编辑")!!.performClick()
        // Edit mode drops the add row, leaving the two reminders, and hides their switches.
        assertEquals(2, rv.adapter!!.itemCount)
        assertNull(rv.row(0).findText("已关闭"))
        rv.row(0).findText("删除")!!.performClick()
        // Once one reminder is deleted, a single row is left.
        waitFor { rv.adapter!!.itemCount == 1 }
        rv.row(0).findText("删除")!!.performClick()

        // The emptied list leaves edit mode: the add row is back and the title button is hidden.
        waitFor { rv.adapter!!.itemCount == 1 && rv.row(0).findText("+ 添加提醒") != null }
        assertNull(activity.window.decorView.findText("编辑"))
        // The server holds no reminders afterwards, so both deletes reached it.
        assertEquals("{\"error\": \"0\", \"message\": \"success\", \"data\": {\"items\": []}}",
            TestServer.call("client/waimai/remind/items", token = "token-1"))
    }

    @Test
    fun editModeStartsAgainAfterTheListWasEmptied() {
        val (activity, rv) = start()
        activity.window.decorView.findText("编辑")!!.performClick()
        rv.row(0).findText("删除")!!.performClick()
        waitFor { rv.adapter!!.itemCount == 1 }
        rv.row(0).findText("删除")!!.performClick()
        waitFor { rv.row(0).findText("+ 添加提醒") != null && activity.window.decorView.findText("编辑") == null }

        rv.row(0).performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("add_tip_dialog")?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag("add_tip_dialog") as AddTipDialogFragment
        // Only a weekday is picked; the time stays at the dialog's default.
        dialog.requireView().findText("周日")!!.performClick()
        dialog.requireView().findViewById<android.view.View>(R.id.tv_finish)!!.performClick()
        // The new reminder plus the add row.
        waitFor { rv.adapter!!.itemCount == 2 }

        activity.window.decorView.findText("编辑")!!.performClick()
        // Edit mode shows the delete button again, and the title text changes to the one that
        // leaves edit mode.
        assertNotNull(rv.row(0).findText("删除"))
        assertNotNull(activity.window.decorView.findText("完成"))
    }

    @Test
    fun fiveRemindersAreTheLimit() {
        // Adds three reminders on the server before the screen opens, so the first load already
        // holds five, two from the seed plus three.
        for (hour in 1..3) TestServer.call("client/waimai/remind/create", "{\"remind_time\":\"$hour:0\",\"remind_week\":[1]}", "token-1")
        val (_, rv) = start()
        waitFor { rv.adapter!!.itemCount == 5 }
        // At five reminders the add row is gone and position 4 is a reminder; "3:0" is shown as
        // "03:00".
        assertNull(rv.row(4).findText("+ 添加提醒"))
        assertNotNull(rv.row(4).findText("03:00"))
        // A sixth create is refused by the server itself, and its answer carries the limit
        // message.
        assertTrue(TestServer.call("client/waimai/remind/create", "{\"remind_time\":\"4:0\",\"remind_week\":[1]}", "token-1")
            .contains("最多添加5个提醒"))
    }
}
