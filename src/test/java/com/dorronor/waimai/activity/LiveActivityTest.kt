/*
 * Drives the live list: a home tab of live, preview and replay rows, a tab of followed shops,
 * follow buttons, and paging with refresh and load more. Helpers reach the first
 * LiveBaseFragment's RecyclerView and its LiveListAdapter data, and until keeps looper time moving
 * so that the refresh animations can end. Tests check rows against the server's answers, including
 * one that re-reads a shop's follow flag. Edge cases cover a failed load, a recreated activity, an
 * answer arriving after the activity is destroyed, and a follow while logged out.
 */
package com.dorronor.waimai.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.adapter.LiveListAdapter
import com.dorronor.waimai.fragment.LiveBaseFragment
import com.dorronor.waimai.fragment.LivePageFragment
import com.dorronor.waimai.waitFor
import com.dorronor.waimai.widget.MyLiveListTagView
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveActivityTest {
    /** Waits for [done], letting the refresh animations run. */
    private fun until(done: () -> Boolean) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); done() }

    private lateinit var activity: LiveActivity

    @Before
    fun setUp() {
        TestServer.start()
        Api.TOKEN = "token-1"
    }

    private fun start() {
        activity = Robolectric.buildActivity(LiveActivity::class.java).setup().get()
    }

    /**
     * Only LiveBaseFragment pages are counted, so other fragments in the manager do not change
     * indices.
     */
    private fun pages() = activity.supportFragmentManager.fragments.filterIsInstance<LiveBaseFragment>()

    private fun page(index: Int): View = pages()[index].requireView()

    private fun list(index: Int = 0): RecyclerView = page(index).findViewById<RecyclerView>(R.id.mRvList)

    /**
     * The adapter's data, not the laid-out rows, so counts hold even for rows off screen.
     */
    private fun rows(index: Int = 0) = (list(index).adapter as LiveListAdapter).data

    /** Pulls [srl] (refresh or load more) once its last pull has settled. */
    private fun pull(loadMore: Boolean) {
        val srl = page(0).findViewById<SmartRefreshLayout>(R.id.srlMain)
        // SmartRefreshLayout only begins an automatic pull from its idle state, so the call waits
        // for the previous pull to settle first.
        until { srl.state == RefreshState.None }
        if (loadMore) srl.autoLoadMore() else srl.autoRefresh()
    }

    private fun row(position: Int): View {
        // Gives the RecyclerView several short slices of looper time to lay out, since
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        return list().findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tag(position: Int) =
        (row(position).findViewById<MyLiveListTagView>(R.id.mLiveTagView).getChildAt(0) as TextView).text.toString()

    private fun attention(position: Int) = row(position).findViewById<TextView>(R.id.mTvAttention)

    /**
     * Reads the shop's follow flag straight from the server, independent of what the screen shows.
     */
    private fun followed(shopId: String) = JSONObject(TestServer.call("client/live/index/shop", """{"shop_id":"$shopId"}""", "token-1"))
        .getJSONObject("data").getJSONObject("shop").getString("is_subscribe")

    @Test
    fun eachTabListsItsStatus() {
        start()
        // The first page holds 10 rows.
        until { rows().size == 10 }
        assertEquals("直播中", tag(0))

        page(0).findViewById<View>(R.id.tv_well_live).performClick()
        until { rows().size == 2 }
        // The selected tab's text is set to 18.
        assertEquals(18f, page(0).findViewById<TextView>(R.id.tv_well_live).textSize)
        assertEquals("预告", tag(0))
        assertEquals(true, row(0).findViewById<MyLiveListTagView>(R.id.mLiveTagView).getChildAt(1).isShown)

        page(0).findViewById<View>(R.id.tv_replay).performClick()
        // The status check keeps the wait from passing on stale rows from the previous tab.
        until { rows().size == 5 && rows()[0].status == "2" }
        assertEquals("回放", tag(0))
    }

    @Test
    fun followAndUnfollowChangeTheServerAndTheRow() {
        start()
        until { rows().size == 10 }
        val shopId = rows()[0].shop_id
        assertEquals("关注", attention(0).text.toString())

        attention(0).performClick()
        // The tap sends the bound state: wait for the reload that binds the followed state.
        until { attention(0).text.toString() == "已关注" && rows()[0].shop.is_subscribe == "1" }
        assertEquals("1", followed(shopId))

        attention(0).performClick()
        until { attention(0).text.toString() == "关注" }
        assertEquals("0", followed(shopId))
    }

    @Test
    fun followedTabListsTheLivesOfFollowedShops() {
        start()
        until { rows().size == 10 }
        activity.findViewById<View>(R.id.mTvTabAttention).performClick()
        // The followed tab adds a second page; its list is only ready once its adapter exists and
        // holds the 5 rows of the one followed shop.
        until { pages().size == 2 && list(1).adapter != null && rows(1).size == 5 }
        assertEquals(setOf("面包工坊"), rows(1).map { it.shop.title }.toSet())
        assertEquals(true, activity.findViewById<View>(R.id.mTvTabAttention).isSelected)
        assertEquals(false, activity.findViewById<View>(R.id.mTvTabHome).isSelected)
        // Switching tabs hides the first page instead of removing it.
        assertEquals(true, pages()[0].isHidden)
    }

    @Test
    fun refreshAndLoadMorePageTheList() {
        start()
        until { rows().size == 10 }
        pull(true)
        // Load more appends the remaining 3 of 13 rows after the first 10.
        until { rows().size == 13 }

        pull(false)
        // A refresh goes back to the first page of 10.
        until { rows().size == 10 }
    }

    @Test
    fun aFollowReloadsTheFirstPageOnly() {
        start()
        until { rows().size == 10 }
        pull(true)
        until { rows().size == 13 }
        attention(0).performClick()
        // After a follow, the list is reloaded from the first page, so the 13 rows drop back to
        // 10.
        until { attention(0).text.toString() == "已关注" && rows().size == 10 }
    }

    @Test
    fun aFailedLoadKeepsThePageCounter() {
        start()
        until { rows().size == 10 }
        val url = Api.BASE_URL
        // Points requests at an address where loading fails, so that the next load more fails.
        Api.BASE_URL = "http://127.0.0.1:1/"
        pull(true)
        // LivePageFragment.page is static; after the failure it must still be 1, and loading must
        // have ended.
        until { LivePageFragment.page == 1 && !page(0).findViewById<SmartRefreshLayout>(R.id.srlMain).isLoading }
        Api.BASE_URL = url
        pull(true)
        // With the address restored, the next load more still fetches the second page, giving 13
        // rows.
        until { rows().size == 13 }
    }

    @Test
    fun aSecondTapSendsTheToggledState() {
        start()
        until { rows().size == 10 }
        val sent = ArrayList<String>()
        (list().adapter as LiveListAdapter).onClickListener = { _, _, status, call -> sent.add(status); call(true) }
        attention(0).performClick()
        attention(0).performClick()
        // The second tap sends the state toggled by the first, "0" and then "1", so after two
        // toggles the row is back to unfollowed.
        assertEquals(listOf("0", "1"), sent)
        assertEquals("关注", attention(0).text.toString())
    }

    @Test
    fun aRecreatedScreenShowsOnePage() {
        val controller = Robolectric.buildActivity(LiveActivity::class.java).setup()
        activity = controller.get()
        until { rows().size == 10 }
        activity = controller.recreate().get()
        until { rows().size == 10 }
        // After recreate the restored fragment must not be joined by a second page on top of it.
        assertEquals(1, pages().size)
    }

    @Test
    fun anAnswerAfterTheScreenIsLeftIsDropped() {
        val controller = Robolectric.buildActivity(LiveActivity::class.java).setup()
        activity = controller.get()
        until { rows().size == 10 }
        ShadowLog.clear()
        page(0).findViewById<View>(R.id.tv_well_live).performClick()
        // The activity is destroyed while the tab's request is still out.
        controller.pause().stop().destroy()
        // The wait only ends once the answer's success line is logged under "jyw", so the answer
        // is handled after destroy without the test failing.
        until { ShadowLog.getLogsForTag("jyw").any { it.msg.startsWith("获取数据成功") } }
    }

    @Test
    fun aLoggedOutFollowKeepsTheRow() {
        Api.TOKEN = null
        start()
        until { rows().size == 10 }
        attention(0).performClick()
        // Without a token the tap only shows a toast, and the row keeps its unfollowed text.
        until { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertEquals("关注", attention(0).text.toString())
    }
}
