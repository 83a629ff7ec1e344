/*
 * Tests CommonOrderListFragment in ContainerActivity opened on page "order", with TestServer
 * answering as token-1. setUp waits until ten orders are loaded and row 9 is laid out. Tests then
 * reach rows by adapter position, tap buttons by their text and wait for status text to change, so
 * each position depends on the order the server returns. The screen qualifier gives a tall screen
 * so all ten rows can be laid out without scrolling. Tests cover row types, paging, cancelling,
 * refund results, navigation, reordering into the shop's cart and the group-buy share card.
 */
package com.dorronor.common.fragment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.activity.CommonOrderListActivity
import com.dorronor.common.activity.RunOrderDetailsActivity
import com.dorronor.common.adapter.MallOrderViewHolder
import com.dorronor.common.adapter.RunOrderViewHolder
import com.dorronor.common.adapter.TangShiOrderViewHolder
import com.dorronor.common.adapter.WaimaiOrderViewHolder
import com.dorronor.common.utils.Api
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.activity.ApplyForRefundActivity
import com.dorronor.waimai.activity.ContainerActivity
import com.dorronor.waimai.activity.OrderDetailsActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.loadMoreAfterAFailedOne
import com.dorronor.waimai.tap
import com.dorronor.waimai.texts
import com.dorronor.waimai.widget.VerticalPageView
import com.dorronor.waimai.waitForUi
import com.orhanobut.hawk.Hawk
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The combined order list: page "order" of ContainerActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class CommonOrderListFragmentTest {
    /**
     * Both are set in setUp: the fragment is whatever ContainerActivity placed in fmContainer for
     * page "order".
     */
    private lateinit var activity: ContainerActivity
    private lateinit var fragment: CommonOrderListFragment

    @Before
    fun setUp() {
        TestServer.start()
        // The same token is passed to TestServer.call in the tests, so direct server calls act on
        // this user's orders. tearDown clears it so later test classes start logged out.
        Api.TOKEN = "token-1"
        val intent = ContainerActivity.buildIntent(RuntimeEnvironment.getApplication(), "order")
        activity = Robolectric.buildActivity(ContainerActivity::class.java, intent).setup().get()
        fragment = activity.supportFragmentManager.findFragmentById(R.id.fmContainer) as CommonOrderListFragment
        // Waits for both the ten adapter items and row 9's view holder, since tests read rows from
        // the RecyclerView and a row is null until it has been laid out.
        waitForUi { fragment.adapter.data.size == 10 && row(9) != null }
    }

    @After
    fun tearDown() {
        Api.TOKEN = null
    }

    /**
     * Returns null for a position without a laid-out view holder; waitForStatus treats that as not
     * ready yet, while rowView asserts it is present.
     */
    private fun row(position: Int) =
        activity.findViewById<RecyclerView>(R.id.rvList)!!.findViewHolderForAdapterPosition(position)

    private fun rowView(position: Int) = row(position)!!.itemView

    /**
     * Polls until the row at position shows status among its texts; the null-safe chain turns a
     * missing row into false rather than an exception.
     */
    private fun waitForStatus(position: Int, status: String) =
        waitForUi { row(position)?.itemView?.texts()?.contains(status) == true }

    @Test
    fun showsEachOrderTypesRow() {
        // The first page puts one order of each holder type at positions 0 to 3, and each binds
        // its own set of texts and buttons.
        assertTrue(row(0) is WaimaiOrderViewHolder)
        assertTrue(row(1) is RunOrderViewHolder)
        assertTrue(row(2) is TangShiOrderViewHolder)
        assertTrue(row(3) is MallOrderViewHolder)
        assertTrue(rowView(0).texts().containsAll(listOf("邻家鲜果超市", "待付款", "红富士苹果 等2件", "取消订单", "去支付")))
        assertTrue(rowView(1).texts().containsAll(listOf("帮我买", "待支付", "取消订单", "去支付")))
        assertTrue(rowView(2).texts().containsAll(listOf("湘味堂", "用餐中", "剁椒鱼头 等3件")))
        val mall = rowView(3).texts()
        assertTrue(mall.containsAll(listOf("优选百货", "待付款", "保温杯", "默认/实物", "x1", "需付款：", "取消订单")))
        // The mall row's pay button carries a time after its label, so only its form is matched:
        // 14 or 15, a colon and two digits.
        assertTrue(mall.any { it.matches(Regex("去支付 1[45]:\\d\\d")) })
    }

    @Test
    fun refreshesAndLoadsMore() {
        val refresh = activity.findViewById<SmartRefreshLayout>(R.id.srlRefresh)!!
        // The first load more takes the list from 10 to 20 items and the second from 20 to 24.
        // Waiting for RefreshState.None ensures one load has ended before the next begins.
        refresh.autoLoadMore()
        waitForUi { fragment.adapter.data.size == 20 && refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        waitForUi { fragment.adapter.data.size == 24 && refresh.state == RefreshState.None }
        // Cancels order 4001, which is row 3, on the server only. The refresh must replace the
        // list with the first ten and show the new status_label, so it reloads rather than
        // appends.
        TestServer.call("mall/order/cancel", """{"order_id":"4001"}""", "token-1")
        refresh.autoRefresh()
        waitForUi { fragment.adapter.data.size == 10 && fragment.adapter.data[3].status_label == "已取消" }
    }

    @Test
    fun aFailedLoadMoreIsAskedAgain() {
        // The list holds 20 afterwards, so the failed request added nothing and the repeated one
        // added exactly one page.
        loadMoreAfterAFailedOne(activity.findViewById<SmartRefreshLayout>(R.id.srlRefresh)!!)
        assertEquals(20, fragment.adapter.data.size)
    }

    @Test
    fun cancelChangesTheOrderOnTheServerAndInTheList() {
        // The mall cancel needs no confirmation here: the tap alone changes the row to 已取消 and
        // shows a toast, and the row then offers 删除订单.
        rowView(3).tap("取消订单")
        waitForStatus(3, "已取消")
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
        assertTrue(rowView(3).texts().contains("删除订单"))
        // Cancelling 4001 again on the server is refused, which shows the tap changed the order
        // there and not only in the list.
        assertTrue(TestServer.call("mall/order/cancel", """{"order_id":"4001"}""", "token-1").contains("当前订单不能取消"))
    }

    @Test
    fun takeawayCancelAsksFirst() {
        // Row 4's cancel opens a dialog with 确认 and 取消, and the status changes only after 确认.
        rowView(4).tap("取消订单")
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(dialog.texts().containsAll(listOf("取消订单", "确认", "取消")))
        dialog.tap("确认")
        waitForStatus(4, "已取消")
    }

    @Test
    fun errandCancelAsksFirst() {
        // The errand row asks through a different dialog, whose confirm button reads 确定.
        rowView(1).tap("取消订单")
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(dialog.texts().containsAll(listOf("取消订单", "是否确定取消订单")))
        dialog.tap("确定")
        waitForStatus(1, "已取消")
    }

    @Test
    fun refundSubmitsTheReason() {
        rowView(8).tap("申请退款")
        // The refund screen is started for a result; the list changes the row only when that
        // result is delivered back.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ApplyForRefundActivity::class.java.name, started.intent.component!!.className)
        // Robolectric does not run started activities, so ApplyForRefundActivity is built from the
        // captured intent and receives the order's phone number through it.
        val refund = Robolectric.buildActivity(ApplyForRefundActivity::class.java, started.intent).setup().get()
        assertEquals("4000000000", refund.findViewById<android.widget.TextView>(R.id.tvPhoneNum)!!.text.toString())
        refund.findViewById<View>(R.id.btSubmit)!!.performClick()
        // An empty reason only shows a toast. With a reason, submit finishes the screen, and its
        // result intent is handed back below.
        assertEquals("请输入申请理由", ShadowToast.getTextOfLatestToast())
        refund.findViewById<EditText>(R.id.etReason)!!.setText("不想要了")
        refund.findViewById<View>(R.id.btSubmit)!!.performClick()
        assertTrue(refund.isFinishing)
        // Delivers the refund screen's result as RESULT_OK to the list activity; row 8 then shows
        // 退款中 and a toast appears.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(refund).resultIntent)
        waitForStatus(8, "退款中")
        assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun repliesAfterLeavingTheListAreDropped() {
        // Starts two requests, the refund result and a 催单 confirmed in its dialog, and then
        // removes the fragment. The test only waits for both toasts, so replies that arrive after
        // the removal must still complete without a failure.
        rowView(8).tap("申请退款")
        val started = shadowOf(activity).nextStartedActivityForResult
        val refund = Robolectric.buildActivity(ApplyForRefundActivity::class.java, started.intent).setup().get()
        refund.findViewById<EditText>(R.id.etReason)!!.setText("不想要了")
        refund.findViewById<View>(R.id.btSubmit)!!.performClick()
        rowView(4).tap("催单")
        ShadowDialog.getLatestDialog().window!!.decorView.tap("确认")
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(refund).resultIntent)
        // commitNow removes the fragment at once, before the pending replies can arrive.
        activity.supportFragmentManager.beginTransaction().remove(fragment).commitNow()
        waitForUi { ShadowToast.showedToast("催单成功") && ShadowToast.showedToast("退款申请已提交") }
    }

    @Test
    fun rowsAndHeadersOpenTheirScreens() {
        rowView(0).performClick()
        // Tapping a whole row opens its details: row 0 passes its order id as
        // OrderDetailsActivity.ORDER_ID, and row 1 opens RunOrderDetailsActivity.
        assertEquals("1001", shadowOf(activity).nextStartedActivity.getStringExtra(OrderDetailsActivity.ORDER_ID))
        rowView(1).performClick()
        assertEquals(RunOrderDetailsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Tapping the type label on a mall row opens CommonOrderListActivity with that type in the
        // order_type int extra; the 0 default would show a missing extra.
        rowView(3).tap("商城订单")
        val list = shadowOf(activity).nextStartedActivity
        assertEquals(CommonOrderListActivity::class.java.name, list.component!!.className)
        assertEquals(CommonOrderListActivity.ORDER_TYPE_MALL, list.getIntExtra("order_type", 0))
        val run = activity.findViewById<View>(R.id.tvRun)!!
        run.performClick()
        // With no runOrderLink stored in Hawk, tvRun starts nothing. Once a link is stored, the
        // same click opens WebActivity.
        assertNull(shadowOf(activity).nextStartedActivity)
        Hawk.put("runOrderLink", "https://m.example.com/run")
        run.performClick()
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun takeawayAgainOpensTheShopWithTheProductsInTheCart() {
        // Changes order 1001 on the server so that after a refresh row 0 offers 再来一单.
        TestServer.call("client/waimai/order/chargeback", """{"order_id":"1001"}""", "token-1")
        activity.findViewById<SmartRefreshLayout>(R.id.srlRefresh)!!.autoRefresh()
        waitForStatus(0, "再来一单")
        rowView(0).tap("再来一单")
        // visible() attaches the shop window, so the current page's rows are laid out and can be
        // searched.
        val shop = Robolectric.buildActivity(ShopActivity::class.java, shadowOf(activity).nextStartedActivity).setup().visible()
        val page = { shop.get().findViewById<VerticalPageView>(R.id.vpvList)!!.getCurrentContentView() as? ViewGroup }
        // Finds the first row on the current page whose texts include name and returns its
        // tv_count texts. An empty list means the count shows no text, and null means no matching
        // row or no page.
        fun count(name: String) = page()?.children?.firstOrNull { name in it.texts() }?.findViewById<View>(R.id.tv_count)?.texts()
        // The cart is filled from the old order: 1 of 赣南脐橙, 2 of 红富士苹果, and none of 砀山梨.
        waitForUi { count("赣南脐橙") == listOf("1") }
        assertEquals(listOf("2"), count("红富士苹果"))
        assertEquals(emptyList<String>(), count("砀山梨"))
        // A recreated shop page (e.g. turned) shows the same cart: the order is put back once.
        shop.recreate()
        waitForUi { count("赣南脐橙") == listOf("1") }
        assertEquals(listOf("2"), count("红富士苹果"))
    }

    @Test
    fun groupBuyShareShowsTheShareCard() {
        // The button label carries how many people are still missing. The card's content appears
        // asynchronously, so the test waits until the latest dialog shows the product name.
        rowView(7).tap("还差2人，邀请好友")
        waitForUi { ShadowDialog.getLatestDialog()?.window?.decorView?.texts()?.contains("蓝牙耳机") == true }
        val card = ShadowDialog.getLatestDialog().window!!.decorView.texts()
        assertTrue(card.containsAll(listOf("小明", "蓝牙耳机", "拼团活动", "分享给好友")))
    }
}
