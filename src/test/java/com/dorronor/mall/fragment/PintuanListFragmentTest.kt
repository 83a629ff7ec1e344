/*
 * Tests PintuanListFragment for state 1, shown alone in a plain activity against TestServer with a
 * test token. The server's list holds one open group. Its invite button opens a share card dialog,
 * which fills in asynchronously with the leader's name, the goods and the activity label. Other
 * tests share the `fragment` field and `loaded()`, and check that a failed load-more is retried
 * for the same page. They also check that a rebuilt view handles each answer once and does not
 * reopen a share card that was already closed.
 */
package com.dorronor.mall.fragment

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.mall.viewmodel.PintuanListViewModel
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The user's group-buy orders of one state, and their share card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class PintuanListFragmentTest {

    @After
    fun tearDown() {
        // Clears the token so later tests do not inherit a login.
        Api.TOKEN = null
    }

    @Test
    fun anOpenGroupIsShared() {
        TestServer.start()
        Api.TOKEN = "token-1"
        val activity = host(PintuanListFragment.newInstance(1))
        val list = activity.findViewById<RecyclerView>(R.id.rvList)!!
        waitForUi { list.getChildAt(0) != null }
        assertEquals(1, list.adapter!!.itemCount)
        // The button text carries the number of members still missing.
        list.getChildAt(0).tap("还差2人，邀请好友")
        // The card fills in after the tap, so the wait polls until the goods name appears. The
        // safe calls yield null, and so false, while no dialog exists.
        waitForUi { ShadowDialog.getLatestDialog()?.window?.decorView?.texts()?.contains("蓝牙耳机") == true }
        val card = ShadowDialog.getLatestDialog().window!!.decorView.texts()
        assertTrue(card.containsAll(listOf("小明", "蓝牙耳机", "拼团活动")))
    }

    /**
     * New for each test; `refresh` re-finds the layout each time because the view can be rebuilt.
     */
    private val fragment = PintuanListFragment.newInstance(1)
    private val refresh get() = fragment.requireView().findViewById<SmartRefreshLayout>(R.id.content_view)!!

    private fun open() {
        TestServer.start()
        Api.TOKEN = "token-1"
        host(fragment)
        waitForUi { loaded() }
    }

    /**
     * One row and an idle refresh layout mean the first page has fully arrived.
     */
    private fun loaded() = fragment.requireView().findViewById<RecyclerView>(R.id.rvList)!!.adapter!!.itemCount == 1 &&
            refresh.state == RefreshState.None

    @Test
    fun aFailedPageIsAskedForAgain() {
        open()
        loadMoreAfterAFailedOne(refresh)
        // The failed page 2 is requested again rather than skipped, so the page number ends at 2.
        assertEquals(2, ViewModelProviders.of(fragment).get(PintuanListViewModel::class.java).pageData.value!!.page)
    }

    @Test
    fun aRecreatedViewTakesEachAnswerOnce() {
        open()
        recreateView(fragment)
        waitForUi { loaded() }
        loadMore(refresh)
        // One load-more yields one toast; an observer left from the destroyed view would add a
        // second.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun aRecreatedViewDoesNotReopenAClosedShareCard() {
        open()
        fragment.requireView().findViewById<RecyclerView>(R.id.rvList)!!.getChildAt(0).tap("还差2人，邀请好友")
        waitForUi { ShadowDialog.getLatestDialog()?.window?.decorView?.texts()?.contains("蓝牙耳机") == true }
        ShadowDialog.getLatestDialog().dismiss()
        recreateView(fragment)
        waitForUi { loaded() }
        // The rebuilt view must not replay the earlier request to open the card.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
        // A new tap still opens it.
        fragment.requireView().findViewById<RecyclerView>(R.id.rvList)!!.getChildAt(0).tap("还差2人，邀请好友")
        // The search covers all shown dialogs, because the old, dismissed card is still among
        // them.
        waitForUi { ShadowDialog.getShownDialogs().any { it.isShowing && "蓝牙耳机" in it.window!!.decorView.texts() } }
    }
}
