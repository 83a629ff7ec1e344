/*
 * Tests the shop live home reached from the live list by tapping a row's shop name. The header
 * shows the shop, its follower count and a follow button, followed by a list of that shop's lives.
 * In a live's row, the goods list shows a limited number of items until it is expanded.
 */
package com.dorronor.waimai.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.adapter.LiveListAdapter
import com.dorronor.waimai.waitFor
import com.donkingliang.headerviewadapter.adapter.HeaderViewAdapter
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveReplayActivityTest {
    /** Waits for [done], letting the refresh animations run. */
    private fun until(done: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    @Before
    fun setUp() {
        TestServer.start()
        Api.TOKEN = "token-1"
    }

    /** Opens a shop's live home the way the live list does: a tap on a row's shop name. */
    private fun openShopOfFirstRow(status: Int): LiveReplayActivity {
        val live = Robolectric.buildActivity(LiveActivity::class.java).setup().get()
        val list = live.supportFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.mRvList)
        if (status != 0) live.supportFragmentManager.fragments[0].requireView().findViewById<View>(R.id.tv_well_live).performClick()
        // Waits until the first row has the wanted status, so the tap lands on a row from the
        // right tab.
        until { (list.adapter as LiveListAdapter).data.let { it.isNotEmpty() && it[0].status == "$status" } }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mTvShopName).performClick()
        // The tap only records the intent; its target is checked before that intent is used to
        // build the screen.
        val intent: Intent = shadowOf(live).nextStartedActivity
        assertEquals(LiveReplayActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(LiveReplayActivity::class.java, intent).setup().get()
    }

    @Test
    fun shopLiveHomeShowsTheShopItsLivesAndFollows() {
        val activity = openShopOfFirstRow(1)
        val head = activity.findViewById<View>(R.id.mShopSubBtn).parent as View
        // The header is hidden until the shop's data has been bound.
        until { head.visibility == View.VISIBLE }
        assertEquals("面包工坊", activity.findViewById<TextView>(R.id.mShopName).text.toString())
        assertEquals("2人已关注", activity.findViewById<TextView>(R.id.mShopSubDesc).text.toString())
        val button = activity.findViewById<TextView>(R.id.mShopSubBtn)
        assertEquals("已关注", button.text.toString())
        val adapter = (activity.findViewById<RecyclerView>(R.id.mRvReplayList).adapter as HeaderViewAdapter)
        // The adapter counts its one header too, so the lives number one less.
        assertEquals(5, adapter.itemCount - 1)

        button.performClick()
        // Unfollowing lowers the count from 2 to 1 once the server answers.
        until { activity.findViewById<TextView>(R.id.mShopSubDesc).text.toString() == "1人已关注" }
        assertEquals("关注", button.text.toString())
    }

    @Test
    fun goodsShowOneRowUntilExpanded() {
        val activity = openShopOfFirstRow(1)
        val list = activity.findViewById<RecyclerView>(R.id.mRvReplayList)
        // One header plus the shop's 5 lives.
        until { list.adapter!!.itemCount == 6 }
        // The seed's fourth live of this shop has four goods (one above the header).
        val position = 4
        // The row must be scrolled into view and laid out before its view holder can be found.
        list.scrollToPosition(position)
        until { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val goods = row.findViewById<RecyclerView>(R.id.rv_goods)
        val toggle = row.findViewById<TextView>(R.id.tv_showGoods)
        // The collapsed row shows 3 of the live's 4 goods.
        assertEquals(3, goods.adapter!!.itemCount)
        assertEquals("展开", toggle.text.toString())
        toggle.performClick()
        // Expanding shows all 4 goods, and the toggle's text changes.
        assertEquals(4, goods.adapter!!.itemCount)
        assertEquals("收起", toggle.text.toString())
    }
}
