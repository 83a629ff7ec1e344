/*
 * Tests QianggouListFragment, shown alone with `host` against TestServer; `setUp` logs in before
 * every test. `open` takes a status tab and a rush-buy flag. The unpaid tab's single order
 * disappears after cancelling, and the rush-buy list shows its price label and a code dialog. The
 * shared `fragment` field (tab 0, rush buy, two orders) is used with `loaded()` to check the
 * paging retry and the single handling of each answer after the view is rebuilt.
 */
package com.dorronor.mall.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.mall.viewmodel.QianggouListViewModel
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.host
import com.dorronor.waimai.loadMore
import com.dorronor.waimai.loadMoreAfterAFailedOne
import com.dorronor.waimai.recreateView
import com.dorronor.waimai.tap
import com.dorronor.waimai.texts
import com.dorronor.waimai.waitForUi
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The mall orders of one status tab, and the rush-buy orders. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class QianggouListFragmentTest {

    @Before
    fun setUp() {
        // Runs before the `fragment` field is hosted, so each test's first request finds the
        // server up and the token set.
        TestServer.start()
        Api.TOKEN = "token-1"
    }

    @After
    fun tearDown() {
        // Resets the token so the login does not carry into other test classes.
        Api.TOKEN = null
    }

    private fun open(status: Int, isQianggou: Boolean): RecyclerView {
        return host(QianggouListFragment.newInstance(status, isQianggou)).findViewById<RecyclerView>(R.id.rvList)!!
    }

    @Test
    fun cancelEmptiesTheUnpaidTab() {
        // Status 1 (unpaid) has one order; cancelling must empty the list and toast the server's
        // confirmation.
        val list = open(1, false)
        waitForUi { list.getChildAt(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).tap("取消订单")
        waitForUi { list.adapter!!.itemCount == 0 }
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rushBuyOrdersShowTheirPriceAndCode() {
        // Tab 0 in rush-buy mode lists two orders; the first one's price ends with the rush-buy
        // label.
        val list = open(0, true)
        waitForUi { list.getChildAt(1) != null }
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.getChildAt(0)
        assertTrue(row.texts().any { it.endsWith("(抢购价)") })
        // The code dialog shows the pickup code title, the voucher and its code.
        row.tap("查看券码")
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView.texts()
        assertTrue(dialog.containsAll(listOf("提货码", "代金券50元", "80000004")))
    }

    private val fragment = QianggouListFragment.newInstance(0, true)
    private val refresh get() = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.content_view)!!

    /**
     * Two rows and an idle refresh layout mean the first page has fully arrived.
     */
    private fun loaded() = fragment.requireView().findViewById<RecyclerView>(R.id.rvList)!!.adapter!!.itemCount == 2 &&
            refresh.state == RefreshState.None

    @Test
    fun aFailedPageIsAskedForAgain() {
        host(fragment)
        waitForUi { loaded() }
        loadMoreAfterAFailedOne(refresh)
        // After a failed page 2 and a successful retry, the page number is 2, not 3.
        assertEquals(2, ViewModelProviders.of(fragment).get(QianggouListViewModel::class.java).pageData.value!!.page)
    }

    @Test
    fun aRecreatedViewTakesEachAnswerOnce() {
        host(fragment)
        waitForUi { loaded() }
        recreateView(fragment)
        waitForUi { loaded() }
        loadMore(refresh)
        // Exactly one toast, so the answer reached a single observer.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
