/*
 * Exercises BargainGoodsDetailsActivity against TestServer with a token set. Each test opens a
 * product id through buildIntent and waits for its description text, then drives views, dialogs
 * obtained through ShadowDialog, and the intents that get started. Afterwards it confirms
 * server-side state by calling the same API with the same token. Product ids 1 to 4 return
 * different setups, such as which action buttons appear or whether a spec and address must be
 * chosen. Api.TOKEN is set before each test and cleared after it, because it is shared across
 * tests.
 */
package com.dorronor.mall.activity

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.mall.dialog.ActivityDetailDialog
import com.dorronor.mall.dialog.CouponseDialog
import com.dorronor.mall.dialog.SelectAddressDialog
import com.dorronor.mall.dialog.SpecificationsDialog
import com.dorronor.mall.model.SpecificationBean
import com.dorronor.mall.model.StockInfoBean
import com.dorronor.mall.nextStarted
import com.dorronor.mall.row
import com.dorronor.mall.settle
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BargainGoodsDetailsActivityTest {
    private lateinit var activity: BargainGoodsDetailsActivity
    /**
     * Counts OpenShoppingCartEvent deliveries to onCart while this object is registered on
     * EventBus.
     */
    private var cartEvents = 0

    @Before
    fun setUp() {
        TestServer.start()
        Api.TOKEN = "token-1"
    }

    @After
    fun tearDown() {
        Api.TOKEN = null
    }

    private fun open(productId: String) {
        val intent = BargainGoodsDetailsActivity.buildIntent(RuntimeEnvironment.getApplication(), productId)
        activity = Robolectric.buildActivity(BargainGoodsDetailsActivity::class.java, intent).setup().get()
        // The description text marks the point where the detail response has been bound. Every
        // other check reads the screen only after this wait.
        waitFor { text(R.id.tvGoodsDesc).isNotEmpty() }
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    private fun click(id: Int) = activity.findViewById<View>(id)!!.performClick()

    /**
     * Every child of the group is cast to TextView, so any other child type fails the test.
     */
    private fun children(id: Int): List<TextView> =
        activity.findViewById<ViewGroup>(id)!!.let { group -> (0 until group.childCount).map { group.getChildAt(it) as TextView } }

    private fun actions() = children(R.id.llActionContainer)

    /**
     * Uses the activity's own token, so per-user state such as collections, reminders and claimed
     * coupons is visible to the check.
     */
    private fun server(api: String, data: String) = TestServer.call(api, data, "token-1")

    /** Picks option [index] of spec group [group] in the open spec dialog. */
    private fun SpecificationsDialog.option(group: Int, index: Int): TextView {
        // row() settles the looper before returning, so the options are read from laid-out rows.
        // Here group selects a row of rvList and index selects a child of that row's flSpecs.
        val row = findViewById<RecyclerView>(R.id.rvList)!!.row(group)
        return row.findViewById<ViewGroup>(R.id.flSpecs)!!.getChildAt(index) as TextView
    }

    @Test
    fun theDetailShowsTheGoodsAndItsShop() {
        open("1")
        assertEquals("免费拿", text(R.id.tvPrice))
        assertTrue(text(R.id.tvOriginalPrice).contains("129"))
        // The indicator reads current banner over total banners, counting from 1.
        assertEquals("1/2", text(R.id.tvBannerIndicator))
        assertEquals("商品评价(2)", text(R.id.tvEvaluationCount))
        assertEquals("小红", text(R.id.tvUserName))
        assertEquals(listOf("3元无门槛", "满100减10"), children(R.id.llCoupons).map { it.text.toString() })
        assertEquals(listOf("我要砍价"), actions().map { it.text.toString() })
        assertEquals("优选好物店", text(R.id.tvShopName))

        click(R.id.tvIntoShop)
        val shop = nextStarted()!!
        // The shop button starts MallShopHomeActivity with the shop id carried in the shopId
        // extra.
        assertEquals(MallShopHomeActivity::class.java.name, shop.component!!.className)
        assertEquals("1", shop.getStringExtra("shopId"))
    }

    @Test
    fun theSpecDialogLimitsChoicesByStock() {
        open("1")
        click(R.id.tvSpecifications)
        val dialog = ShadowDialog.getLatestDialog() as SpecificationsDialog
        dialog.option(0, 1).performClick()
        // Option 1 of the first group disables option 1 of the second group, while option 0 stays
        // enabled. Going back to option 0 of the first group re-enables it.
        assertFalse(dialog.option(1, 1).isEnabled)
        assertTrue(dialog.option(1, 0).isEnabled)

        dialog.option(0, 0).performClick()
        assertTrue(dialog.option(1, 1).isEnabled)
        // Confirm stays disabled until the second group also has a choice.
        assertFalse(dialog.findViewById<Button>(R.id.btConfirm)!!.isEnabled)
        dialog.option(1, 0).performClick()
        // Settling lets the stock line and the detail screen's spec label update before they are
        // read.
        settle()
        assertEquals("库存5件", dialog.findViewById<TextView>(R.id.tvGoodsInfo)!!.text.toString())
        assertTrue(dialog.findViewById<Button>(R.id.btConfirm)!!.isEnabled)
        assertEquals("红色,标准版", text(R.id.tvSpecifications))
    }

    @Test
    fun aStockedSpecBetweenSoldOutOnesIsSoldAtItsPrice() {
        val dialog = SpecificationsDialog(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        // Uses a 2x2 table in which only 11_22 and 12_21 have stock. Each stock name is the chosen
        // ids joined by an underscore, in group order, so choosing 11 and then 22 selects stock 3.
        val groups = listOf(listOf("11", "12"), listOf("21", "22"))
            .map { ids -> SpecificationBean("规格", ids.map { SpecificationBean.SpecificationInfo(it, it) }) }
        val stocks = listOf("11_21" to "0", "11_22" to "3", "12_21" to "8", "12_22" to "0")
            .map { (name, stock) -> StockInfoBean("1", name, name, "129.00", "0.00", stock) }
        dialog.setData(2, stocks, groups, "129.00", "129.00", 0, "")
        dialog.show()
        dialog.option(0, 0).performClick()
        assertTrue(dialog.option(1, 1).isEnabled)
        dialog.option(1, 1).performClick()
        // The price is read only after the dialog is dismissed and shown again. That way the test
        // checks what the kept selection displays: ￥129 without decimals, and the old price
        // hidden.
        dialog.dismiss()
        dialog.show()
        assertEquals("￥129", dialog.findViewById<TextView>(R.id.tvGoodsPrice)!!.text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tvGoodsOldPrice)!!.visibility)
    }

    @Test
    fun collectTogglesOnTheServer() {
        open("1")
        val collection = activity.findViewById<TextView>(R.id.tvCollection)!!
        assertFalse(collection.isSelected)
        collection.performClick()
        // Collection completes asynchronously, so the test polls the selected state instead of
        // checking it right after the click.
        waitFor { collection.isSelected }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        // The server's own detail for product 1 must now report is_collect 1, which proves the
        // toggle reached the server and was not just a change to the view.
        assertTrue(server("mall/product/detail", """{"product_id":"1"}""").contains(""""is_collect": "1""""))
        // The toggle must leave exactly one child in the banner container.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.flBannerContainer)!!.childCount)

        collection.performClick()
        waitFor { !collection.isSelected }
    }

    @Test
    fun theReminderIsSetOnceBeforeTheActivity() {
        // Product 4 has not started yet, so the pre-activity group is visible and the first action
        // is the reminder.
        open("4")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.groupBeforeActivity)!!.visibility)
        assertTrue(text(R.id.tvBeforeActivityTip).contains("开始砍价"))
        assertEquals(listOf("活动提醒", "立即购买"), actions().map { it.text.toString() })

        actions()[0].performClick()
        waitFor { actions()[0].text == "已设置提醒" }
        assertEquals("设置成功，活动开始时提醒您", ShadowToast.getTextOfLatestToast())
        // Once the reminder is set, its button has no click listener, and a direct server call for
        // the same product answers that a reminder already exists.
        assertFalse(actions()[0].hasOnClickListeners())
        assertTrue(server("mall/product/huodong_warn", """{"product_id":"4"}""").contains("已设置过提醒"))
    }

    @Test
    fun aCouponIsClaimedOnceFromTheDetail() {
        open("1")
        click(R.id.tvGetCoupons)
        // The first row of the coupon dialog is coupon 2. After it is claimed in the UI, a direct
        // server claim must be refused as already taken.
        val list = (ShadowDialog.getLatestDialog() as CouponseDialog).findViewById<RecyclerView>(R.id.rvList)!!
        list.row(0).performClick()
        waitFor { list.row(0).findViewById<View>(R.id.ivHasGet)!!.visibility == View.VISIBLE }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        assertTrue(server("mall/coupon/get_coupon", """{"coupon_id":"2"}""").contains("您已领取过该优惠券"))
    }

    @Test
    fun shareShowsTheQrCodeCard() {
        open("1")
        click(R.id.ivShare)
        // The share card dialog appears only after an asynchronous step, so the test waits for it
        // before casting.
        waitFor { ShadowDialog.getLatestDialog() is ActivityDetailDialog }
        val dialog = ShadowDialog.getLatestDialog() as ActivityDetailDialog
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<View>(R.id.ivQrCodeCardView) != null)
    }

    @Test
    fun aDeliveredBargainStartsAtTheChosenAddress() {
        open("1")
        // For product 1, the first action opens the spec dialog. Once both specs are chosen and
        // confirmed, the address dialog follows.
        actions()[0].performClick()
        val spec = ShadowDialog.getLatestDialog() as SpecificationsDialog
        spec.option(0, 0).performClick()
        spec.option(1, 0).performClick()
        spec.findViewById<Button>(R.id.btConfirm)!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() is SelectAddressDialog }
        val dialog = ShadowDialog.getLatestDialog() as SelectAddressDialog
        assertEquals("立即免费拿", dialog.findViewById<Button>(R.id.btBtn)!!.text.toString())
        // Choosing row 1 of the address list leads to a cut log that records addr_id 2, the chosen
        // spec's attr_stock_id 101 and is_ziti 0.
        dialog.findViewById<RecyclerView>(R.id.rvList)!!.row(1).performClick()
        dialog.findViewById<Button>(R.id.btBtn)!!.performClick()

        // Starting the bargain finishes the detail screen and opens WebActivity on a URL that ends
        // with the new log id.
        waitFor { activity.isFinishing }
        val web = nextStarted()!!
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertTrue(web.getStringExtra("url")!!.endsWith("log_id=1"))
        val log = server("mall/huodong/cut/cutlog_detail", """{"log_id":"1"}""")
        assertTrue(log.contains(""""addr_id": "2"""") && log.contains(""""attr_stock_id": "101"""") && log.contains(""""is_ziti": "0""""))
    }

    @Test
    fun aPickUpBargainStartsWithoutAnAddress() {
        open("2")
        // Product 2 skips the spec and address dialogs: its first action starts the bargain at
        // once, and the log records is_ziti 1 with an empty addr_id.
        actions()[0].performClick()
        waitFor { activity.isFinishing }
        assertEquals(WebActivity::class.java.name, nextStarted()!!.component!!.className)
        val log = server("mall/huodong/cut/cutlog_detail", """{"log_id":"1"}""")
        assertTrue(log.contains(""""is_ziti": "1"""") && log.contains(""""addr_id": """""))
    }

    @Test
    fun bargainingLoggedOutOpensTheLogin() {
        open("2")
        // The token is cleared only after loading, so the page itself loads normally. The tap must
        // then open login and leave the detail screen running.
        Api.TOKEN = null
        actions()[0].performClick()
        assertEquals("com.dorronor.common.activity.Login2Activity", nextStarted()!!.component!!.className)
        assertFalse(activity.isFinishing)
    }

    @Subscribe
    fun onCart(event: OpenShoppingCartEvent) {
        cartEvents++
    }

    @Test
    fun buyOpensTheShoppingCart() {
        open("3")
        // Registration happens after open(), so only the click's event is counted. The finally
        // block unregisters even when an assertion fails.
        EventBus.getDefault().register(this)
        try {
            assertEquals(listOf("立即购买"), actions().map { it.text.toString() })
            actions()[0].performClick()
            // The count is read right after the click, with no waitFor, so the event must have
            // been delivered during the click itself.
            assertEquals(1, cartEvents)
        } finally {
            EventBus.getDefault().unregister(this)
        }
    }
}
