/*
 * Robolectric tests of the shop's detail card for a signed-in user, with the shop page and
 * TestServer providing the data. start opens ShopActivity for shop "1" and waits until its name is
 * shown. It then taps the header and builds the card from the intent that the shop page started,
 * so the card only sees what the shop page passes along. The tests cover the VIP red-packet dialog
 * and its claim, claiming a coupon and the result returned on close, the shop detail text, the
 * signed-out path, and the VipTipDialog on its own.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.dialog.VipRedPacketDialog
import com.dorronor.waimai.dialog.VipTipDialog
import com.dorronor.waimai.model.VipRedPacketBean
import com.dorronor.waimai.waitFor
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ShopActivityCardActivityTest : LoggedInTest() {
    /** The card as the shop page opens it, with the detail that the page got from the server. */
    private fun start(): ActivityController<ShopActivityCardActivity> {
        // The card is opened through the real shop page rather than with a hand-made intent, so
        // its extras match what the shop page sends.
        val shop = Robolectric.buildActivity(ShopActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            ShopActivity::class.java).putExtra(ShopActivity.SHOP_ID, "1")).setup().get()
        waitFor { shop.findViewById<TextView>(R.id.tv_shop_name)!!.text.isNotEmpty() }
        shop.findViewById<View>(R.id.card_headview)!!.performClick()
        // The controller is returned rather than the activity; callers take the activity with
        // get().
        return Robolectric.buildActivity(ShopActivityCardActivity::class.java, shadowOf(shop).nextStartedActivity).setup()
    }

    @Test
    fun showsTheVipPacketsAndUpgradesOne() {
        val activity = start().get()
        // The card shows the packet amount 5 before the dialog opens.
        assertEquals("5", activity.findViewById<TextView>(R.id.mTvRedPackPrice)!!.text.toString())
        activity.findViewById<TextView>(R.id.mTvRedPackGet)!!.performClick()
        // The dialog appears only after a server reply, hence the poll on the latest dialog.
        waitFor { ShadowDialog.getLatestDialog() is VipRedPacketDialog }
        val dialog = ShadowDialog.getLatestDialog() as VipRedPacketDialog
        val rv = dialog.findViewById<RecyclerView>(R.id.rvList)!!
        assertEquals(2, rv.adapter!!.itemCount)
        assertEquals("￥5", rv.row(0).findViewById<TextView>(R.id.tv_price)!!.text.toString())
        // Row 0 is the 5-yuan packet with a 20-yuan minimum, rendered as ￥5 and 满￥20可用.
        assertEquals("满￥20可用", rv.row(0).findViewById<TextView>(R.id.tv_price_limit)!!.text.toString())
        rv.row(0).findViewById<TextView>(R.id.tv_get)!!.performClick()

        // A successful claim closes the dialog before the toast is checked.
        waitFor { !dialog.isShowing }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        // The server is queried directly with token-1 to check that the claimed packet now appears
        // in the shop's packet list. The string must match the server's JSON spacing exactly.
        assertTrue(TestServer.call("client/member/hongbaopackage/getShopHongbao", "{\"shop_id\":\"1\"}", "token-1")
            .contains("\"hongbao_id\": \"1\", \"amount\": \"5\", \"min_amount\": \"20\", \"title\": \"超级会员红包\", \"limit_time_label\": \"本月31日前有效\", \"shop_id\": \"1\""))
    }

    @Test
    fun claimsACouponAndReturnsItOnClose() {
        val controller = start()
        val activity = controller.get()
        val rv = activity.findViewById<RecyclerView>(R.id.rv_quan)!!
        rv.row(0).findViewById<TextView>(R.id.tv_coupon_get)!!.performClick()
        // The label changes to 已领 only after the claim request returns, so the test polls for it.
        waitFor { rv.row(0).findViewById<TextView>(R.id.tv_coupon_get)!!.text.toString() == "已领" }

        // Closing after a successful claim finishes the card with RESULT_OK and sets
        // isGetCouponSuccess to true.
        activity.findViewById<android.view.View>(R.id.mIvclose)!!.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("isGetCouponSuccess", false))
    }

    @Test
    fun showsTheShopsDetailFromTheShopPage() {
        val activity = start().get()
        assertEquals("邻家鲜果超市", activity.findViewById<TextView>(R.id.mTvshopName)!!.text.toString())
        assertEquals("欢迎光临，水果当日到店", activity.findViewById<TextView>(R.id.tv_announcement_detail)!!.text.toString())
        val price = activity.findViewById<TextView>(R.id.tv_delivery_price)!!.text as Spanned
        // The delivery fee line ends in the old fee 5 after the current ￥3. The single
        // StrikethroughSpan must cover just that 5.
        assertEquals("起送 ￥20  约30分钟送达  配送费 ￥3 5", price.toString())
        val strike = price.getSpans(0, price.length, StrikethroughSpan::class.java).single()
        assertEquals("5", price.subSequence(price.getSpanStart(strike), price.getSpanEnd(strike)).toString())
        // The delivery time text ends with a tab character, which the expected string keeps.
        assertEquals("配送时间：10:00-14:00\t", activity.findViewById<TextView>(R.id.tv_delivery_time)!!.text.toString())
        assertEquals("1个活动", activity.findViewById<TextView>(R.id.tv_activity_count2)!!.text.toString())
    }

    @Test
    fun loggedOutTheRedPacketOpensLoginAndACardWithoutShopCloses() {
        // Api.TOKEN is shared global state. Clearing it before start makes the packet tap go to
        // the login page instead of the dialog.
        Api.TOKEN = null
        val activity = start().get()
        activity.findViewById<TextView>(R.id.mTvRedPackGet)!!.performClick()
        assertEquals("com.dorronor.common.activity.Login2Activity", shadowOf(activity).nextStartedActivity.component!!.className)

        // Built with no intent, the card has no shop and finishes itself during setup.
        val empty = Robolectric.buildActivity(ShopActivityCardActivity::class.java).setup().get()
        assertTrue(empty.isFinishing)
    }

    @Test
    fun theVipTipOffersThePackageToNonMembers() {
        val activity = start().get()
        // The packet is parsed from JSON so the dialog can be tested without the server.
        // hongbao_amount 20 gives 20元会员红包, limit 4 with hongbao.amount 5 gives 每月可领4张5元红包, and
        // amount "9.90" is shown as 9.9元.
        val packet = Gson().fromJson("""{"link":"http://127.0.0.1/vip","hongbao_amount":"20","limit":"4","hongbao":{"amount":"5"},"amount":"9.90"}""",
            VipRedPacketBean.PacketBean::class.java)
        val dialog = VipTipDialog(activity, packet)
        var opened: VipRedPacketBean.PacketBean? = null
        // The listener stores whatever packet the dialog hands back, so the test can compare it
        // with the one passed in.
        dialog.onOpenClickListener = { opened = it }
        dialog.show()
        assertEquals("20元会员红包", dialog.findViewById<TextView>(R.id.tvHbTitle)!!.text.toString())
        assertEquals("开通会员，每月可领4张5元红包", dialog.findViewById<TextView>(R.id.tvHbDetail)!!.text.toString())
        assertEquals("9.9元", dialog.findViewById<TextView>(R.id.tvPrice)!!.text.toString())
        dialog.findViewById<TextView>(R.id.tvOpen)!!.performClick()
        assertEquals(packet, opened)
        // Tapping open also dismisses the dialog.
        assertFalse(dialog.isShowing)
    }
}
