/*
 * Puts each shop list adapter into a RecyclerView inside a bare activity, fills its data and
 * checks the rendered rows and their clicks against TestServer. Review rows must format their date
 * and report photo previews. Coupon rows reflect their claim status, claim once and need a token.
 * Bargain rows show or hide the new badge and the reward label. Api.TOKEN is cleared after each
 * test because the coupon test sets it.
 */
package com.dorronor.mall.adapter

import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.model.BargainProductBean
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.mall.model.YpCommentBean
import com.dorronor.mall.model.YpCouponBean
import com.dorronor.mall.nextStarted
import com.dorronor.mall.row
import com.dorronor.mall.textOf
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The shop's review, coupon and bargain lists, each in a list on a screen. */
@RunWith(RobolectricTestRunner::class)
class YpAdaptersTest {
    @Before
    fun setUp() = TestServer.start()

    @After
    fun tearDown() {
        Api.TOKEN = null
    }

    private fun <T> show(adapter: CommonRecyclerAdapter<T>, vararg items: T): RecyclerView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(list)
        // Items go into adapter.data before any layout pass has run; row() settles the looper, so
        // rows are bound from this data when they are read.
        adapter.data.addAll(items.toList())
        return list
    }

    @Test
    fun reviewsRenderAndPreviewTheirPhotos() {
        val adapter = YpCommentAdapter()
        // Holds the last preview callback as a pair: the tapped photo's index and the full photo
        // list.
        var preview: Pair<Int, List<Uri>>? = null
        adapter.setPreviewClickListener(object : YpCommentAdapter.OnPreviewClickListener {
            override fun onClick(position: Int, photos: List<Uri>) {
                preview = position to photos
            }
        })
        val row = show(adapter, YpCommentBean.ItemsBean(shop_id = "1", nickname = "小明", dateline = "1700049600",
            score = "4", title = "蓝牙耳机", content = "音质不错", reply = "谢谢", zan = "3",
            photos = listOf("goods/c1.png", "goods/c2.png"))).row(0)
        assertEquals("小明", row.textOf(R.id.tvNickname))
        // dateline holds Unix seconds and is rendered as a year-month-day date.
        assertEquals("2023-11-15", row.textOf(R.id.tvDate))
        // The product title is wrapped in 【】 brackets.
        assertEquals("【蓝牙耳机】", row.textOf(R.id.tvProductName))
        val photos = row.findViewById<LinearLayout>(R.id.llPreview)!!
        // There is one preview view per photo path. Tapping the second reports index 1 and the
        // photo list as URIs, in their original order.
        assertEquals(2, photos.childCount)
        photos.getChildAt(1).performClick()
        assertEquals(1, preview!!.first)
        assertEquals(Uri.parse("goods/c2.png"), preview!!.second[1])

        // A tap on the row itself, rather than on a photo, opens WebActivity.
        row.performClick()
        assertEquals(WebActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    /**
     * receive_status 0 renders the coupon unclaimed and 1 renders it with the claimed mark. ltime
     * is Unix seconds.
     */
    private fun coupon(id: String, status: String) =
        YpCouponBean.ItemsBean(coupon_id = id, title = "店铺满减券", coupon_amount = "10", order_amount = "100",
            ltime = "2145960000", receive_status = status)

    @Test
    fun couponsRenderByStateAndClaimOnce() {
        // Claiming needs a token; without one the tap opens login instead, as
        // claimingLoggedOutOpensTheLogin shows.
        Api.TOKEN = "token-1"
        val adapter = YpCouponsAdapter()
        var claims = 0
        adapter.onCouponsClick = { claims++ }
        val list = show(adapter, coupon("1", "0"), coupon("2", "1"))
        // order_amount 100 becomes the minimum-spend label, and ltime becomes the expiry date
        // written with dots.
        assertEquals("满100元可用", list.row(0).textOf(R.id.tvScale))
        assertEquals("有效期至2038.01.01", list.row(0).textOf(R.id.tvDate))
        assertEquals(View.GONE, list.row(0).findViewById<View>(R.id.ivHasGet)!!.visibility)
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.ivHasGet)!!.visibility)

        // A successful claim marks the row as claimed, shows a toast and calls onCouponsClick
        // exactly once.
        list.row(0).performClick()
        waitFor { list.row(0).findViewById<View>(R.id.ivHasGet)!!.visibility == View.VISIBLE }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        assertEquals(1, claims)
        // Tapping again ends with the toast that the server gives for a coupon already claimed.
        list.row(0).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "您已领取过该优惠券" }
    }

    @Test
    fun claimingLoggedOutOpensTheLogin() {
        val list = show(YpCouponsAdapter(), coupon("1", "0"))
        list.row(0).performClick()
        assertEquals("com.dorronor.common.activity.Login2Activity", nextStarted()!!.component!!.className)
        // Logged out, the tap starts the login screen and shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun bargainRowsShowRewardsAndOpenTheirDetail() {
        val list = show(YpBargainListAdapter(),
            BargainProductBean.ItemsBean(product_id = "1", is_new = "", title = "蓝牙耳机", views = "120", commission = "5", price = "129"),
            BargainProductBean.ItemsBean(product_id = "2", is_new = "0", title = "充电宝", views = "80", commission = "0", price = "79"))
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.ivNewType)!!.visibility)
        assertEquals("奖励5元", list.row(0).textOf(R.id.tvReward))
        // price appears with the currency sign as the original price.
        assertEquals("￥129", list.row(0).textOf(R.id.tvOriginalPrice))
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.ivNewType)!!.visibility)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.tvReward)!!.visibility)

        // A bargain row starts BargainGoodsDetailsActivity with its product_id in the productId
        // extra.
        list.row(1).performClick()
        val detail = nextStarted()!!
        assertEquals(BargainGoodsDetailsActivity::class.java.name, detail.component!!.className)
        assertEquals("2", detail.getStringExtra("productId"))

        // YpBargainAdapter takes the shown price from max_price, keeping both decimals, and opens
        // the detail by product id in the same way.
        val other = show(YpBargainAdapter(), YpBargainBean.ItemsBean(product_id = "3", title = "数据线", views = "1",
            commission = "0", max_price = "29.90"))
        assertEquals("￥29.90", other.row(0).textOf(R.id.tvOriginalPrice))
        other.row(0).performClick()
        assertEquals("3", nextStarted()!!.getStringExtra("productId"))
    }
}
