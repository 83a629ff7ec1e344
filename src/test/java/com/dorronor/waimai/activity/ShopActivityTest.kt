/*
 * Robolectric tests of the market shop page for shop "1", served by TestServer. setUp starts the
 * server, clears Hawk storage, calls the double-tap guard and advances the clock, so each test
 * begins without state left by another. open builds the activity visible, waits for the category
 * list and settles. tap and drag settle before and after each gesture, so click guards and posted
 * work finish before assertions. The page helpers look up the VerticalPageView's current page each
 * time, because switching category swaps which RecyclerView is current.
 */
package com.dorronor.waimai.activity

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.Utils
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.waitFor
import com.dorronor.waimai.widget.HeadBehavior
import com.dorronor.waimai.widget.VerticalPageView
import com.orhanobut.hawk.Hawk
import com.zhy.view.flowlayout.TagFlowLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The market shop page: categories, pages of goods, sub-categories, sorting, cart, banners, header. */
@RunWith(RobolectricTestRunner::class)
class ShopActivityTest {
    /**
     * Set by open. Every test must call open before using any view helper.
     */
    private lateinit var activity: ShopActivity

    @Before
    fun setUp() {
        TestServer.start()
        // Wipes everything Hawk stored, so saved data from an earlier test does not carry over.
        Hawk.deleteAll()
        // The double-tap guard keeps the time of the last tap, which may be from another test.
        Utils.isFastDoubleClick()
        // The guard call records the present time, and advancing the clock by 1000 ms afterwards
        // puts the first real tap well past it.
        settle()
    }

    /**
     * Idles the main looper while advancing the clock by ms, 1000 by default, so delayed posts due
     * in that window run.
     */
    private fun settle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun open(intent: Intent = Intent(RuntimeEnvironment.getApplication(), ShopActivity::class.java)
        .putExtra(ShopActivity.SHOP_ID, "1")) {
        // visible() attaches the window, which drag needs because it dispatches through the decor
        // view.
        activity = Robolectric.buildActivity(ShopActivity::class.java, intent).setup().visible().get()
        waitFor { rv(R.id.rvCategory).adapter!!.itemCount > 0 }
        settle()
    }

    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!
    private fun rv(id: Int): RecyclerView = view<RecyclerView>(id)
    private fun pages(): VerticalPageView = view<VerticalPageView>(R.id.vpvList)
    /**
     * Fetched again on each call rather than cached, since a page change replaces the current
     * RecyclerView.
     */
    private fun page() = pages().getCurrentContentView() as RecyclerView
    /**
     * Unlike the RecyclerView.row extension, this does not force a layout. The row must already be
     * laid out or the !! fails.
     */
    private fun row(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
    private fun text(list: RecyclerView, position: Int, id: Int) = row(list, position).findViewById<TextView>(id)!!.text.toString()
    /**
     * The range is inclusive. Row 0 of a page is its group header with tv_cate_title, so goods
     * start at row 1.
     */
    private fun names(from: Int, to: Int) = (from..to).map { text(page(), it, R.id.tv_name) }

    private fun tap(view: View) {
        // Settling first lets the double-tap interval from the previous tap pass.
        settle()
        view.performClick()
        settle()
    }

    /** A finger drag through the window over the page view, from [from] to [to] of its height. */
    private fun drag(from: Float, to: Float) {
        // Window coordinates match decor-view dispatch. The finger runs 50 px in from the page's
        // left edge, and y is a fraction of the page height.
        val at = IntArray(2).also { pages().getLocationInWindow(it) }
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, part: Float) = activity.window.decorView.dispatchTouchEvent(
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + 50f, at[1] + pages().height * part, 0))
        send(MotionEvent.ACTION_DOWN, from)
        // Ten equal steps. For drag(0.9f, 0.05f), step 5 is at 0.9 + (0.05 - 0.9) * 5 / 10 = 0.475
        // of the height.
        for (i in 1..10) send(MotionEvent.ACTION_MOVE, from + (to - from) * i / 10)
        send(MotionEvent.ACTION_UP, to)
        settle()
    }

    @Test
    fun listsCategoriesAndGoodsAndDraggingPagesToTheNextCategoryAndBack() {
        open()
        assertEquals("邻家鲜果超市", view<TextView>(R.id.tv_shop_name).text)
        assertEquals(listOf("水果", "饮品", "零食"), (0..2).map { text(rv(R.id.rvCategory), it, R.id.tv_category) })
        assertEquals("苹果梨", text(page(), 0, R.id.tv_cate_title))
        assertEquals(listOf("红富士苹果", "砀山梨", "青苹果"), names(1, 3))
        assertEquals(9, page().adapter!!.itemCount)

        tap(row(rv(R.id.rvCategory), 1))
        // The page index and its goods update asynchronously after the tap, so both are polled.
        waitFor { pages().postion == 1 && page().adapter!!.itemCount > 0 }
        settle()
        assertEquals("奶茶", text(page(), 0, R.id.tv_cate_title))
        assertEquals("珍珠奶茶", text(page(), 1, R.id.tv_name))
        // The list is moved to its last row first, so the upward drag that follows starts from the
        // list's end.
        page().scrollToPosition(page().adapter!!.itemCount - 1)
        settle()
        // From 90% down to 5% of the height, the finger moves up, towards the next category.
        drag(0.9f, 0.05f)
        // The third category's goods load after the page change, so the test waits for them.
        waitFor { pages().postion == 2 && page().adapter!!.itemCount > 0 }
        settle()
        assertEquals("薯片", text(page(), 1, R.id.tv_name))
        assertTrue(row(rv(R.id.rvCategory), 2).isSelected)
        // The reverse drag asserts right after its settle, with no poll, because the previous
        // category's page was loaded earlier.
        drag(0.05f, 0.9f)
        assertEquals(1, pages().postion)
        assertEquals("珍珠奶茶", text(page(), 1, R.id.tv_name))
        assertTrue(row(rv(R.id.rvCategory), 1).isSelected)
    }

    @Test
    fun tappingACategoryShowsItsPageWithoutTheSubCategoryBarForOneGroup() {
        open()
        tap(row(rv(R.id.rvCategory), 2))
        waitFor { pages().postion == 2 && page().adapter!!.itemCount > 0 }
        settle()
        assertEquals(listOf("薯片", "牛肉干"), names(1, 2))
        // Category 2 has a single group, so the sub-category strip is gone.
        assertEquals(View.GONE, view<View>(R.id.rvSubCategory).visibility)
    }

    @Test
    fun subCategoryStripAndListKeepInStep() {
        open()
        val strip = rv(R.id.rvSubCategory)
        assertTrue(row(strip, 0).isSelected)
        (page().layoutManager as LinearLayoutManager).scrollToPositionWithOffset(4, 0)
        settle()
        // The one-pixel scrollBy makes a real scroll step after the jump, so whatever tracks
        // scrolling sees the list in its new place.
        page().scrollBy(0, 1)
        settle()
        assertTrue(row(strip, 1).isSelected)
        // The tag panel's second chip follows the strip and is checked too.
        assertTrue(view<TagFlowLayout>(R.id.tfl_sub_category).getChildAt(1).let { it as android.widget.Checkable }.isChecked)

        tap(row(strip, 0))
        // Settles for three seconds rather than one, so the scroll that the tap starts has time to
        // finish.
        settle(3000)
        assertEquals(0, (page().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
        assertTrue(row(strip, 0).isSelected)
    }

    @Test
    fun theTagPanelOpensAndATagScrollsToItsSubCategory() {
        open()
        // The arrow opens the tag panel together with its shadow layer.
        tap(view<View>(R.id.fl_arrow))
        assertEquals(View.VISIBLE, view<View>(R.id.fl_shadow_layer).visibility)
        tap(view<ViewGroup>(R.id.tfl_sub_category).getChildAt(1))
        settle(3000)
        assertEquals(View.GONE, view<View>(R.id.fl_shadow_layer).visibility)
        // After a tag is picked the panel closes, and the first visible row is the 柑橘 group
        // header.
        assertEquals("柑橘", text(page(), (page().layoutManager as LinearLayoutManager).findFirstVisibleItemPosition(), R.id.tv_cate_title))
    }

    @Test
    fun sortsAGroupByPriceBothWaysAndBySales() {
        open()
        // The first price tap sorts ascending: 砀山梨, 青苹果, 红富士苹果.
        tap(row(page(), 0).findViewById<View>(R.id.tv_sort_price)!!)
        assertEquals(listOf("砀山梨", "青苹果", "红富士苹果"), names(1, 3))
        // A second tap on price flips the order to descending and relabels the control 价格↓.
        tap(row(page(), 0).findViewById<View>(R.id.tv_sort_price)!!)
        assertEquals("价格↓", text(page(), 0, R.id.tv_sort_price))
        assertEquals(listOf("红富士苹果", "青苹果", "砀山梨"), names(1, 3))
        // Sorting by sales happens to give the same order as price descending here.
        tap(row(page(), 0).findViewById<View>(R.id.tv_sort_sales)!!)
        assertEquals(listOf("红富士苹果", "青苹果", "砀山梨"), names(1, 3))
        // The default sort restores the server order.
        tap(row(page(), 0).findViewById<View>(R.id.tv_sort_default)!!)
        assertEquals(listOf("红富士苹果", "砀山梨", "青苹果"), names(1, 3))
        // The other group keeps its own order.
        page().scrollToPosition(6)
        settle()
        assertEquals(listOf("赣南脐橙", "沃柑"), names(5, 6))
    }

    @Test
    fun addsAndTakesAwayGoodsInTheRowWithinTheStock() {
        open()
        // 砀山梨 has 2 in stock.
        repeat(3) { tap(row(page(), 2).findViewById<View>(R.id.tv_add)!!) }
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        assertEquals("2", text(page(), 2, R.id.tv_count))
        tap(row(page(), 2).findViewById<View>(R.id.tv_minus)!!)
        assertEquals("1", text(page(), 2, R.id.tv_count))
        // The cart count is kept under shop "1" and the row's product_id "102:0", and is 1 after
        // one minus.
        assertEquals(1, SaveCommodityUtils.getGoodsNum("1", "102:0"))
        // Row 1 was never added, so its minus control is hidden.
        assertEquals(View.GONE, row(page(), 1).findViewById<View>(R.id.tv_minus)!!.visibility)
    }

    @Test
    fun recommendedGoodsAddToTheCartOrOpenTheSpecPicker() {
        open()
        assertEquals("店铺招牌", view<TextView>(R.id.tvRecommendTitle).text)
        val recommended = rv(R.id.rvRecommend)
        tap(row(recommended, 0).findViewById<View>(R.id.tv_add)!!)
        // Recommended item 0 is the same goods as page row 1, so adding it updates that row's
        // count.
        assertEquals("1", text(page(), 1, R.id.tv_count))

        // Goods with specs show 选规格 instead of an add button and open GuigeDialogActivity with the
        // goods attached.
        assertEquals("选规格", text(recommended, 1, R.id.tv_add))
        tap(row(recommended, 1).findViewById<View>(R.id.tv_add)!!)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(GuigeDialogActivity::class.java.name, started.component!!.className)
        assertEquals("201", (started.getSerializableExtra(GuigeDialogActivity.GOODS_ITEM) as Goods).productId)
    }

    @Test
    fun aGoodsOpensItsDetailWithTheShopName() {
        open()
        tap(row(page(), 1))
        val started = shadowOf(activity).nextStartedActivityForResult
        // The detail page is started for a result with request code 19.
        assertEquals(19, started.requestCode)
        val goods = started.intent.getSerializableExtra(ShopDetailActivity.GOODS) as Goods
        assertEquals("101:0", goods.product_id)
        // The shop page fills in shop_name on the goods before passing it on.
        assertEquals("邻家鲜果超市", goods.shop_name)
    }

    @Test
    fun startedForAGoodsOpensItsDetail() {
        // This intent names product "201", and the page opens its detail by itself once loaded,
        // with no tap.
        open(ShopActivity.buildSelectProductIntent(RuntimeEnvironment.getApplication(), "1", "201"))
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("201", (started.getSerializableExtra(ShopDetailActivity.GOODS) as Goods).productId)
    }

    @Test
    fun bannersOpenTheShopAdPageOrTheirLink() {
        open()
        val banners = rv(R.id.rvAd)
        tap(row(banners, 0))
        // Banner 0 opens ShopAdActivity with its advert id "1".
        val ad = shadowOf(activity).nextStartedActivity
        assertEquals(ShopAdActivity::class.java.name, ad.component!!.className)
        assertEquals("1", ad.getStringExtra(ShopAdActivity.ADV_ID))
        // Banner 1 is brought on screen first so its row exists, then it opens a WebActivity.
        banners.scrollToPosition(1)
        settle()
        tap(row(banners, 1))
        assertEquals(WebActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun theHeaderCollapsesWithTheListAndExpandsAtItsTop() {
        open()
        val coordinator = view<View>(R.id.fl_content).parent as CoordinatorLayout
        val content = view<View>(R.id.fl_content)
        val behavior = (content.layoutParams as CoordinatorLayout.LayoutParams).behavior as HeadBehavior
        val target = page()
        // One full nested scroll: start, pre-scroll by dy, stop. A positive dy pushes the content
        // up and closes the header.
        fun scroll(dy: Int) {
            coordinator.onStartNestedScroll(content, target, ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH)
            coordinator.onNestedPreScroll(target, 0, dy, IntArray(2), ViewCompat.TYPE_TOUCH)
            coordinator.onStopNestedScroll(target, ViewCompat.TYPE_TOUCH)
        }
        // The closed offset is the header's bottom minus 44 dp, negated. For example, a bottom at
        // 300 px with 44 dp equal to 44 px gives -256f.
        val closed = -(view<View>(R.id.card_headview).bottom - behavior.dp2px(44, activity).toInt()).toFloat()
        // 2000 px is more than the header can travel, so translation stops at the closed offset.
        scroll(2000)
        assertEquals(closed, content.translationY)
        // Scrolled away from its top, the list scrolls itself and the header stays closed.
        target.scrollToPosition(6)
        settle()
        scroll(-50)
        assertEquals(closed, content.translationY)
        target.scrollToPosition(0)
        settle()
        // Back at the list's top, a large downward scroll opens the header fully to 0.
        scroll(-2000)
        assertEquals(0f, content.translationY)
    }

    @Test
    fun aClosedHeaderAnimatesOpen() {
        open()
        val content = view<View>(R.id.fl_content)
        // The app bar is closed first, so the animation has somewhere to travel from.
        activity.closeAppBar()
        // Frames come only as the clock moves, so an endless animation cannot stall the run.
        ShadowChoreographer.setPaused(true)
        ((content.layoutParams as CoordinatorLayout.LayoutParams).behavior as HeadBehavior).animateToExpand()
        // Advancing the clock by 1000 ms delivers the animation's frames until the content is back
        // at 0.
        settle()
        assertEquals(0f, content.translationY)
    }
}
