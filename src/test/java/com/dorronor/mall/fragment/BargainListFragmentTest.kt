/*
 * Tests BargainListFragment shown alone in a plain activity against TestServer, logged in with a
 * test token. One test checks the first row's texts and that the second row's order button starts
 * OrderSubmitActivity with the server's product and stock ids. The other tests share the
 * `fragment` field and `loaded()`. They check that a failed load-more is retried for the same
 * page, and that a destroyed and rebuilt view handles each server answer only once.
 */
package com.dorronor.mall.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.mall.activity.OrderSubmitActivity
import com.dorronor.mall.viewmodel.BargainListViewModel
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The user's bargains. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class BargainListFragmentTest {

    @After
    fun tearDown() {
        // Clears the token so the next test does not start logged in.
        Api.TOKEN = null
    }

    @Test
    fun aSucceededBargainIsOrdered() {
        TestServer.start()
        Api.TOKEN = "token-1"
        val activity = host(BargainListFragment.newInstance(0))
        val list = activity.findViewById<RecyclerView>(R.id.rvList)!!
        // Tab 0 from TestServer has three rows; waiting for the third means the whole list is laid
        // out.
        waitForUi { list.getChildAt(2) != null }
        assertTrue(list.getChildAt(0).texts().containsAll(listOf("砍价中", "去砍价")))
        list.getChildAt(1).tap("提交订单")
        val order = shadowOf(activity).nextStartedActivity
        assertEquals(OrderSubmitActivity::class.java.name, order.component!!.className)
        assertEquals("312", order.getStringExtra("product_id"))
        assertEquals("412", order.getStringExtra("stock_id"))
    }

    /**
     * Created anew for each test. `refresh` looks the layout up on every access because
     * `recreateView` replaces the view.
     */
    private val fragment = BargainListFragment.newInstance(0)
    private val refresh get() = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.content_view)!!

    /**
     * Also requires the refresh layout to be idle, so no load is still in flight when the test
     * moves on.
     */
    private fun loaded() = fragment.requireView().findViewById<RecyclerView>(R.id.rvList)!!.adapter!!.itemCount == 3 &&
            refresh.state == RefreshState.None

    private fun open() {
        TestServer.start()
        Api.TOKEN = "token-1"
        host(fragment)
        waitForUi { loaded() }
    }

    @Test
    fun aFailedPageIsAskedForAgain() {
        open()
        loadMoreAfterAFailedOne(refresh)
        // Page 1 loaded, page 2 failed, then page 2 was asked for again and succeeded; the page
        // stays 2 instead of skipping to 3.
        assertEquals(2, ViewModelProviders.of(fragment).get(BargainListViewModel::class.java).pageData.value!!.page)
    }

    @Test
    fun aRecreatedViewTakesEachAnswerOnce() {
        open()
        recreateView(fragment)
        waitForUi { loaded() }
        loadMore(refresh)
        // A single load-more must show one toast. A second observer left over from the old view
        // would show two.
        assertEquals(1, ShadowToast.shownToastCount())
    }
}
