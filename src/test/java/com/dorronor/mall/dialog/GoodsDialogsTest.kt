/*
 * Robolectric tests for the group-buy tip, coupon chooser and address chooser dialogs, and for
 * CountdownView. Each test builds its dialog on the shared activity and sets the listener fields
 * before `show()`. It then finds views by id, clicks them, and checks what the listener received
 * and whether the dialog dismissed itself. Countdown checks advance the main looper's clock
 * instead of waiting in real time.
 */
package com.dorronor.mall.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.adapter.CouponsInterface
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.mall.row
import com.dorronor.mall.settle
import com.dorronor.mall.widget.CountdownView
import com.dorronor.waimai.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GoodsDialogsTest {
    /**
     * JUnit makes a new test instance per method, so each test gets its own freshly set-up
     * activity.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun theGroupTipShowsMembersOpenPlacesAndCountsDown() {
        // `end_time` is in seconds, one hour ahead, so the countdown reads about 00:59:59. With
        // `number` 3 and `count` 1, two places are left, which the tip text reports.
        val group = PintuanInfoBean.PintuanGroupInfo(commander_name = "小明", face = listOf("goods/face1.png"),
            number = "3", count = "1", end_time = (System.currentTimeMillis() / 1000 + 3600).toString())
        var joined: PintuanInfoBean.PintuanGroupInfo? = null
        val dialog = PintuanTipDialog(activity, group)
        dialog.joinGroupListener = { joined = it }
        dialog.show()
        assertEquals("参与小明的拼单", dialog.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        // Three children, one per place of `number`, although `face` holds only one image.
        assertEquals(3, dialog.findViewById<ViewGroup>(R.id.milImages)!!.childCount)
        assertEquals("仅剩2个名额,", dialog.findViewById<TextView>(R.id.tvTip)!!.text.toString())
        val countdown = dialog.findViewById<CountdownView>(R.id.cvCountdown)!!
        assertTrue(countdown.text.toString().startsWith("0"))
        val before = countdown.text.toString()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // A plain string comparison works because the clock text is fixed width with leading
        // zeros, so text order matches time order.
        assertTrue(countdown.text.toString() < before)

        // Joining must dismiss the dialog and pass the same group object to the listener.
        dialog.findViewById<Button>(R.id.btJoinTeam)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(group, joined)
    }

    @Test
    fun countdownStopsAtZero() {
        val countdown = CountdownView(activity)
        // `setDeadline` takes a remaining time in milliseconds: (2·3600 + 61)·1000 ms = 7261 s = 2
        // h 1 min 1 s, shown as 02:01:01.
        countdown.setDeadline((2 * 3600 + 61) * 1000L)
        assertEquals("02:01:01", countdown.text.toString())
        countdown.setDeadline(1500)
        // 1.5 s left and 5 s of looper time elapsed, so the display must clamp at zero rather than
        // go negative.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("00:00:00", countdown.text.toString())
    }

    /**
     * Test double that supplies fixed ids and amounts so selections can be checked by id.
     */
    private class Coupon(private val id: String, private val amount: String) : CouponsInterface {
        override fun getUniqueId() = id
        override fun getCouponAmount() = amount
        override fun getCouponTitle() = "满减券"
    }

    @Test
    fun theCouponChooserReportsThePickOrNone() {
        val picks = ArrayList<String>()
        // Every call opens a new dialog that feeds the same `picks` list; `selectUniqueId` "8"
        // pre-checks the second coupon.
        fun open(): SelectCouponsDialog = SelectCouponsDialog(activity, listOf(Coupon("7", "5"), Coupon("8", "10")), "优惠券", "不使用优惠券").apply {
            selectListener = { picks += it }
            selectUniqueId = "8"
            show()
        }
        val dialog = open()
        val list = dialog.findViewById<RecyclerView>(R.id.rvList)!!
        assertFalse(list.row(0).findViewById<View>(R.id.ivCheck)!!.isSelected)
        assertTrue(list.row(1).findViewById<View>(R.id.ivCheck)!!.isSelected)
        // Tapping a row reports that coupon's id ("7") and closes the dialog.
        list.row(0).performClick()
        assertFalse(dialog.isShowing)

        val none = open()
        assertEquals("不使用优惠券", none.findViewById<TextView>(R.id.tvClose)!!.text.toString())
        none.findViewById<TextView>(R.id.tvClose)!!.performClick()
        // The close button, labelled with the fourth constructor argument, reports "-1" for "no
        // coupon".
        assertEquals(listOf("7", "-1"), picks)
    }

    @Test
    fun withoutAddressesTheAddressDialogAsksToAddOne() {
        var adds = 0
        // A null address list; the select listener throws, so any selection made here fails the
        // test.
        val dialog = SelectAddressDialog(activity, null)
        dialog.onAddAddressClickListener = { adds++ }
        dialog.onSelectedListener = { throw AssertionError("nothing to select") }
        dialog.show()
        settle()
        val button = dialog.findViewById<Button>(R.id.btBtn)!!
        // With no addresses the button offers to add one; a click calls the add listener exactly
        // once and closes the dialog.
        assertEquals("添加地址", button.text.toString())
        button.performClick()
        assertEquals(1, adds)
        assertFalse(dialog.isShowing)
    }
}
