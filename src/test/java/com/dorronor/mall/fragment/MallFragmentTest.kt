/*
 * Tests MallFragment, which builds the server's micro page as child views of `llModule`, hosted in
 * MainActivity (the home page) or in MallActivity (chosen by `pageId`). `setUp` starts TestServer
 * and stores the privacy flag so the privacy dialog stays away. `load` then makes the activity
 * visible and waits for modules. Tests cover module order, click routing, banner looping, search,
 * share, back, barrage, recommended-shop paging, sorting, privacy consent, failed or unknown
 * pages, and lifecycle. Tests that install global RxJava hooks rely on `tearDown` to remove them.
 */
package com.dorronor.mall.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.dialog.PrivacyProtocolDialog
import com.dorronor.common.utils.Api
import com.dorronor.mall.activity.MallActivity
import com.dorronor.mall.activity.MallSearchActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.NewSearchActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.waitFor
import com.orhanobut.hawk.Hawk
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The mall home page: MallFragment builds the server's micro page in MainActivity or MallActivity. */
@RunWith(RobolectricTestRunner::class)
class MallFragmentTest {
    // Module views of the home page, in the server's order (headerother, background and barrage add none).
    private val tuijian = 4; private val waimaiProduct = 6; private val product = 7
    /**
     * These indexes count children of `llModule`, of which the home page has 16; index 0 is the
     * banner.
     */
    private val cut = 8; private val qiang = 10; private val shop = 13

    /**
     * Storing false skips the privacy dialog; the privacy test deletes the key to get it back.
     */
    @Before
    fun setUp() {
        TestServer.start()
        Hawk.put("showPrivacyProtocol", false)
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /**
     * `visible()` gives views a real layout, which RecyclerView children and the banner's
     * left-edge check need. The extra 100 ms lets work posted right after the first module runs.
     */
    private fun <T : Activity> load(controller: ActivityController<T>): T {
        val activity = controller.setup().visible().get()
        waitFor { activity.v<LinearLayout>(R.id.llModule).childCount > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return activity
    }

    private fun home() = load(Robolectric.buildActivity(MainActivity::class.java))

    private fun page(id: String) =
        load(Robolectric.buildActivity(MallActivity::class.java, Intent().putExtra("pageId", id)))

    /**
     * Module views are addressed by position in the server's order, using the constants above.
     */
    private fun module(activity: Activity, index: Int) = activity.v<LinearLayout>(R.id.llModule).getChildAt(index)

    private fun rows(view: View, id: Int): RecyclerView = view.v(id)

    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> Activity.v(id: Int): T = findViewById<T>(id)!!

    /**
     * Depth-first, skipping any view that is not visible together with its whole subtree, so
     * hidden text never counts.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun text(view: View, id: Int) = view.v<TextView>(id).text.toString()

    /**
     * Robolectric removes the intent it returns, so successive calls read the started activities
     * in order.
     */
    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun homePageBuildsEachModuleInTheServersOrder() {
        val activity = home()
        // Every module that adds a view counts here; headerother, background and barrage add none.
        assertEquals(16, activity.v<LinearLayout>(R.id.llModule).childCount)
        assertEquals("搜索商品和店铺", text(activity.window.decorView, R.id.tvTitle))
        assertEquals(View.GONE, activity.v<View>(R.id.tvPageTitle).visibility)
        assertEquals(0xFFF5F5F5.toInt(), (activity.v<View>(R.id.fmContent).background as ColorDrawable).color)
        // Keeps only the known titles and drops repeats, so the list checks the order in which
        // modules first show them.
        val titles = texts(activity.v<View>(R.id.llModule)).filter {
            it in listOf("新用户首单立减5元", "为你推荐", "老街面馆", "特价好物", "精选商品", "砍价免费拿", "拼团", "限时秒杀", "附近商家")
        }.distinct()
        assertEquals(listOf("新用户首单立减5元", "为你推荐", "老街面馆", "特价好物", "精选商品", "砍价免费拿", "拼团", "限时秒杀", "附近商家"), titles)
        assertTrue(texts(module(activity, shop)).containsAll(listOf("优选百货", "家居生活馆", "数码小站")))
    }

    @Test
    fun aModuleItemOpensItsScreen() {
        val activity = home()
        // By `huodong_type`, row 1 is a rush buy that opens its detail with product id 101, and
        // row 3 is a group buy that opens the group-buy detail.
        val goods = rows(module(activity, product), R.id.rvModule)
        goods.getChildAt(1).performClick()
        started(activity).let {
            assertEquals(QiangGouGoodsDetailActivity::class.java.name, it.component!!.className)
            assertEquals("101", it.getStringExtra(QiangGouGoodsDetailActivity.INTENT_PARAM_PRODUCTID))
        }
        goods.getChildAt(3).performClick()
        assertEquals(PintuanGoodsDetailsActivity::class.java.name, started(activity).component!!.className)
        rows(module(activity, shop), R.id.rvShops).getChildAt(0).performClick()
        started(activity).let {
            assertEquals(YellowPageActivity::class.java.name, it.component!!.className)
            assertEquals("31", it.getStringExtra("shopId"))
        }
        // A takeaway item opens its shop with both the shop and the product id.
        rows(module(activity, waimaiProduct), R.id.rvModule).getChildAt(1).performClick()
        started(activity).let {
            assertEquals(ShopActivity::class.java.name, it.component!!.className)
            assertEquals("22", it.getStringExtra(ShopActivity.SHOP_ID))
            assertEquals("2201", it.getStringExtra(ShopActivity.PRODUCT_ID))
        }
    }

    @Test
    fun bannerTurnsFromItsLastPageBackToTheFirst() {
        val activity = home()
        // The banner module's first child is its horizontally paging RecyclerView.
        val pager = (module(activity, 0) as ViewGroup).getChildAt(0) as RecyclerView
        // The page currently on screen is the child whose left edge is at 0.
        val shown = { (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == 0 } }
        // Runs the clock one second per poll until the banner shows position 1. Four more seconds
        // should carry it from there back to the first page, whose item the click then checks.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); pager.getChildAdapterPosition(shown()) == 1 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        shown().performClick()
        assertEquals(QiangGouGoodsDetailActivity::class.java.name, started(activity).component!!.className)
    }

    @Test
    fun searchBoxOpensTheSearchOfItsType() {
        val activity = home()
        activity.v<View>(R.id.rlSearchBox).performClick()
        assertEquals(MallSearchActivity::class.java.name, started(activity).component!!.className)
        // Page 3 is a takeaway page, so its search box opens the takeaway search instead of the
        // mall search.
        val takeaway = page("3")
        takeaway.v<View>(R.id.rlSearchBox).performClick()
        assertEquals(NewSearchActivity::class.java.name, started(takeaway).component!!.className)
    }

    @Test
    fun shareShowsTheShareDialog() {
        val activity = home()
        activity.v<View>(R.id.ivShare).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is ShareDialog && dialog.isShowing)
    }

    @Test
    fun backSendsMainActivityHomeAndClosesAnyOtherHost() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        val main = load(controller)
        // On MainActivity, back starts an intent with the action below. Delivering that intent to
        // the activity must move the task back without finishing it.
        main.v<View>(R.id.ivBack).performClick()
        val intent = started(main)
        assertEquals("com.android.app.home", intent.action)
        controller.newIntent(intent)
        assertTrue(shadowOf(main).isTaskMovedToBack)
        assertFalse(main.isFinishing)

        // Any other host shows the page title and finishes on back.
        val other = page("2")
        assertEquals("限时活动", text(other.window.decorView, R.id.tvPageTitle))
        other.v<View>(R.id.ivBack).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    fun barrageShowsTheLatestOrder() {
        val activity = home()
        // The expected text is built from the server's own barrage answer, so the check follows
        // the server data: the last item is the one shown.
        val items = JSONObject(TestServer.call("mall/index/getBarrage")).getJSONObject("data").getJSONArray("items")
        val last = items.getJSONObject(items.length() - 1)
        assertEquals(View.VISIBLE, activity.v<View>(R.id.lyBarrage).visibility)
        assertEquals(View.VISIBLE, activity.v<View>(R.id.ivLogo).visibility)
        assertEquals("${last.getString("title")} ${last.getString("format_time")}下了单›", text(activity.window.decorView, R.id.tvBarrage))
    }

    @Test
    fun recommendedShopsCycleFiveAtATime() {
        val module = module(home(), tuijian)
        // Seven shops shown five at a time; the next batch wraps around, so 6, 7 are followed by
        // 1, 2, 3.
        assertEquals((1..5).map { "推荐店铺$it" }, texts(rows(module, R.id.rvModule)))
        module.v<View>(R.id.tvNext).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(6, 7, 1, 2, 3).map { "推荐店铺$it" }, texts(rows(module, R.id.rvModule)))
    }

    @Test
    fun firstStartAsksForThePrivacyTerms() {
        // Without the stored flag, the start counts as a first start. Agreeing stores false, and
        // the next start shows no dialog.
        Hawk.delete("showPrivacyProtocol")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog() as PrivacyProtocolDialog
        dialog.findViewById<View>(R.id.tvAgree)!!.performClick()
        assertFalse(Hawk.get("showPrivacyProtocol", true))
        // Clears Robolectric's record of the last dialog, so the null check below concerns only
        // the second start.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(null, ShadowDialog.getLatestDialog())

        Hawk.delete("showPrivacyProtocol")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Disagreeing finishes the activity.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvDisagree)!!.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anUnknownPageToastsTheServersMessage() {
        // Page 9 is unknown to the server; its error message is toasted and no module is built.
        val activity = Robolectric.buildActivity(MallActivity::class.java, Intent().putExtra("pageId", "9")).setup().get()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("页面不存在", ShadowToast.getTextOfLatestToast())
        assertEquals(0, activity.v<LinearLayout>(R.id.llModule).childCount)
    }

    @Test
    fun pricesAndBadgesFollowTheGoodsType() {
        val activity = home()
        val goods = rows(module(activity, product), R.id.rvModule)
        // huodong_type 0 none, 1 rush buy, 2 bargain (price hidden), 3 group buy.
        assertEquals(listOf("19.9", "199", "￥?", "29.9"), (0..3).map { text(goods.getChildAt(it), R.id.tvPrice) })
        // Type 0 has no original price and no activity label; only the first row carries the
        // new-item mark.
        assertEquals("", text(goods.getChildAt(0), R.id.tvOriginalPrice))
        assertEquals(View.GONE, goods.getChildAt(0).v<View>(R.id.ivActivityLabel).visibility)
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { goods.getChildAt(it).v<View>(R.id.ivNewType).visibility })
        val rushBuy = rows(module(activity, qiang), R.id.rvModule).getChildAt(0)
        assertEquals("￥199", text(rushBuy, R.id.tvPrice))
        assertEquals("￥299.5", text(rushBuy, R.id.tvOriginalPrice))
        // Starts with "01:02:0" rather than a full time, so a few elapsed seconds still pass.
        assertTrue(text(rushBuy, R.id.tvCountDown).startsWith("01:02:0"))
        val bargain = rows(module(activity, cut), R.id.rvModule)
        // The bargain price is the `mall_free2` string, and only the first bargain row shows the
        // reward view.
        assertEquals(getString(activity, R.string.mall_free2), text(bargain.getChildAt(0), R.id.tvPrice))
        assertEquals(listOf(View.VISIBLE, View.GONE), (0..1).map { bargain.getChildAt(it).v<View>(R.id.tvReward).visibility })
    }

    private fun getString(activity: Activity, id: Int) = activity.getString(id)

    @Test
    fun shopMenuSortsTheShops() {
        val module = module(home(), shop)
        val shops = rows(module, R.id.rvShops)
        // Only the first shop row shows the expand icon.
        assertEquals(View.VISIBLE, shops.getChildAt(0).v<View>(R.id.ivExpand).visibility)
        assertEquals(View.GONE, shops.getChildAt(1).v<View>(R.id.ivExpand).visibility)
        // Picking the second sort entry reorders the rows, which are read again after 100 ms of
        // looper time.
        rows(module, R.id.rvThreeMenu).getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf("家居生活馆", "优选百货", "数码小站"), (0..2).map { text(shops.getChildAt(it), R.id.tvTitle) })
    }

    @Test
    fun takeawayShopsStartSortedByTheDefaultEntryWithoutOffers() {
        // Page 2's fourth module: default sorting puts 川味小炒 first, and its offer flow is empty.
        val shops = rows(page("2").v<LinearLayout>(R.id.llModule).getChildAt(3), R.id.rvShops)
        assertEquals("川味小炒", text(shops.getChildAt(0), R.id.tv_shop_title))
        assertEquals("老街面馆", text(shops.getChildAt(1), R.id.tv_shop_title))
        assertEquals(0, shops.getChildAt(0).v<ViewGroup>(R.id.mlfl_flow).childCount)
    }

    @Test
    fun aRecreatedPageKeepsOneCopy() {
        val controller = Robolectric.buildActivity(MallActivity::class.java, Intent().putExtra("pageId", "2"))
        load(controller)
        controller.recreate()
        // After recreation, the restored fragment must be the only one; no second copy may be
        // added.
        assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<MallFragment>().size)
    }

    @Test
    fun aPageThatCannotLoadStaysEmpty() {
        val errors = ArrayList<Throwable>()
        // Collects errors RxJava could not deliver, so the request failure must be handled inside
        // the chain for `errors` to stay empty.
        RxJavaPlugins.setErrorHandler { errors += it }
        // The trampoline runs IO work on the calling thread, so the request to the unreachable
        // port fails during `setup` and `idle`.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        Api.BASE_URL = "http://127.0.0.1:1/"
        val activity = Robolectric.buildActivity(MallActivity::class.java, Intent().putExtra("pageId", "2")).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.v<LinearLayout>(R.id.llModule).childCount)
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun theBarrageStopsAskingWhenThePageIsGone() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        load(controller)
        controller.pause().stop().destroy()
        var requests = 0
        // Installed only after destroy, so it counts any IO work the dead page schedules over the
        // next two minutes of barrage polling.
        RxJavaPlugins.setIoSchedulerHandler { requests++; it }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2))
        assertEquals(0, requests)
    }
}
