/*
 * Checks that CommonOrderListActivity, built from its own buildIntent with an order-type constant,
 * shows the matching title, holds the matching fragment in fl_content and closes from its back
 * button. It then checks, against TestServer with a token set, that the mall type shows six status
 * tabs and loads each tab's list from the server. The open helper runs the activity through setup,
 * so each test reads a screen that has been created and resumed. tearDown clears Api.TOKEN because
 * it is shared static state that the mall test sets and later tests would otherwise see.
 */
package com.dorronor.common.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dorronor.common.fragment.Run_OrderFragment
import com.dorronor.common.utils.Api
import com.dorronor.mall.adapter.FragmentAdapter
import com.dorronor.mall.fragment.AllOrderFragment
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.fragment.TangShiOrderFragment
import com.dorronor.waimai.fragment.WaiMai_OrderFragment
import com.dorronor.waimai.texts
import com.dorronor.waimai.waitForUi
import com.flyco.tablayout.SlidingTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The orders of one type: its title and page; the mall orders by status tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class CommonOrderListActivityTest {

    @After
    fun tearDown() {
        Api.TOKEN = null
    }

    /**
     * setup() takes the activity through create, start and resume, so the views and the first
     * fragment exist when get() returns. The intent comes from buildIntent, so the test sends the
     * same extra the activity reads.
     */
    private fun open(type: Int) = Robolectric.buildActivity(CommonOrderListActivity::class.java,
        CommonOrderListActivity.buildIntent(RuntimeEnvironment.getApplication(), type)).setup().get()

    @Test
    fun eachTypeOpensItsPage() {
        // Each triple pairs a type constant with its expected title and page class. Each pass
        // opens a fresh activity, and a failing type stops the loop before the types after it.
        for ((type, title, page) in listOf(
            Triple(CommonOrderListActivity.ORDER_TYPE_WAIMAI, "外卖订单", WaiMai_OrderFragment::class.java),
            Triple(CommonOrderListActivity.ORDER_TYPE_RUN, "跑腿订单", Run_OrderFragment::class.java),
            Triple(CommonOrderListActivity.ORDER_TYPE_TANG_SHI, "堂食订单", TangShiOrderFragment::class.java),
            Triple(CommonOrderListActivity.ORDER_TYPE_MALL, "商城订单", AllOrderFragment::class.java)
        )) {
            val activity = open(type)
            assertEquals(title, activity.findViewById<TextView>(R.id.tvTitle)!!.text.toString())
            // The screen draws its own title bar with tvTitle and ivBack, so no action bar is
            // expected.
            assertNull(activity.supportActionBar)
            assertTrue(page.isInstance(activity.supportFragmentManager.findFragmentById(R.id.fl_content)))
            // Back only asks the activity to finish. isFinishing shows that without waiting for
            // destroy.
            activity.findViewById<View>(R.id.ivBack)!!.performClick()
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun mallOrdersAreListedByStatusTab() {
        TestServer.start()
        // The token is set before opening because the order requests start while the pages load.
        Api.TOKEN = "token-1"
        val activity = open(CommonOrderListActivity.ORDER_TYPE_MALL)
        val tabs = activity.findViewById<SlidingTabLayout>(R.id.stlTabs)!!
        assertEquals(listOf("全部", "待付款", "待发货", "待收货", "待评价", "退款/售后"),
            (0 until tabs.tabCount).map { tabs.getTitleView(it).text.toString() })
        val pager = activity.findViewById<ViewPager>(R.id.vpPages)!!
        // Reads the list from the page fragment held by the pager's adapter. It returns null until
        // that fragment has a view, which is why the waits use safe calls.
        fun list(page: Int): RecyclerView? = (pager.adapter as FragmentAdapter).getItem(page).view?.findViewById(R.id.rvList)
        // Page 0 is the first tab, and the server's data gives it 8 rows.
        waitForUi { list(0)?.adapter?.itemCount == 8 }
        // Selecting tab 3 makes the pager create and load that page. Waiting until child 1 exists
        // ensures both rows are laid out before their texts are read.
        pager.currentItem = 3
        waitForUi { list(3)?.adapter?.itemCount == 2 && list(3)?.getChildAt(1) != null }
        assertTrue(list(3)!!.getChildAt(0).texts().contains("电饭煲"))
        assertTrue(list(3)!!.getChildAt(1).texts().contains("待自提"))
    }
}
