/*
 * Checks how JHRoute.route maps a link to a started activity. Links under Api.ROUTE_URL pick a
 * screen by path, and a number after a dash in the last part becomes a string extra. Mall links on
 * another host are matched by path and query, and any other link opens WebActivity with itself as
 * url. Each started intent is read from the application's shadow and must carry
 * FLAG_ACTIVITY_NEW_TASK. Some routes open Login2Activity when Api.TOKEN is null. splitParameter
 * and splitDomainName are checked directly.
 */
package com.dorronor.common.utils

import android.content.Intent
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.CommonActivityListActivity
import com.dorronor.mall.activity.IndexActivity
import com.dorronor.mall.activity.MallActivity
import com.dorronor.mall.activity.MallShopHomeActivity
import com.dorronor.mall.activity.MallShopListActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.activity.WebActivity
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.waimai.activity.LiveActivity
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.activity.MessageActivity
import com.dorronor.waimai.activity.NewBusinessListActivity
import com.dorronor.waimai.activity.OrderDetailsActivity
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class JHRouteTest {
    @Before
    fun setUp() {
        // Logged in by default, so login-only routes open their own screens unless a test clears
        // the token.
        Api.TOKEN = "token-1"
    }

    /** Routes [link] and returns the screen it started, with its extras as strings. */
    private fun open(link: String?): Intent? {
        // The return value is ignored here. The application shadow returns null when route started
        // nothing.
        JHRoute.route(link)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    private fun assertOpens(link: String, screen: Class<*>, vararg extras: Pair<String, Any?>) {
        val intent = open(link)!!
        // The link is the failure message, so a failing case names its link.
        assertEquals(link, screen.name, intent.component!!.className)
        // Masks the other flags out so only FLAG_ACTIVITY_NEW_TASK is compared.
        assertEquals(link, Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        // A null expected value also matches an absent extra, because extras?.get returns null for
        // a missing key.
        extras.forEach { (key, value) -> assertEquals("$link $key", value, intent.extras?.get(key)) }
    }

    @Test
    fun nativeRoutesOpenTheirScreens() {
        val r = Api.ROUTE_URL
        assertOpens(r + "waimai/index.html", MainActivity::class.java)
        // index-12 gives cate_id "12", and shoplist/index with no number gives no cate_id at all.
        assertOpens(r + "waimai/shoplist/index-12.html", NewBusinessListActivity::class.java, "cate_id" to "12")
        assertOpens(r + "shoplist/index.html", NewBusinessListActivity::class.java, "cate_id" to null)
        assertOpens(r + "waimai/shop/detail-5.html", ShopActivity::class.java, ShopActivity.SHOP_ID to "5")
        // is_mine is a Boolean extra, unlike the string ids elsewhere.
        assertOpens(r + "waimai/ucenter/addr/index.html", ReceiveAddressActivity::class.java, "is_mine" to true)
        assertOpens(r + "waimai/ucenter/order/detail-88.html", OrderDetailsActivity::class.java, OrderDetailsActivity.ORDER_ID to "88")
        assertOpens(r + "waimai/ucenter/msg/index.html", MessageActivity::class.java)
        assertOpens(r + "life/live/pages/index/index.html", LiveActivity::class.java)
        assertOpens(r + "waimai/micropage/detail-9.html", MallActivity::class.java, "pageId" to "9")
        assertOpens(r + "willing/productList.html", IndexActivity::class.java)
        // Login2Activity is looked up by name through Class.forName.
        assertOpens(r + "passport/login.html", Class.forName("com.dorronor.common.activity.Login2Activity"))
    }

    @Test
    fun loginOnlyRoutesOpenLoginWhenLoggedOut() {
        Api.TOKEN = null
        // These three links opened their own screens while logged in; without a token each one
        // opens the login screen instead.
        for (link in listOf("waimai/ucenter/addr/index", "waimai/ucenter/order/detail-88", "waimai/ucenter/msg/index")) {
            assertOpens(Api.ROUTE_URL + link + ".html", Class.forName("com.dorronor.common.activity.Login2Activity"))
        }
    }

    @Test
    fun mallLinksOpenTheirScreens() {
        val h = "https://m.example.com"
        assertOpens("$h/willing/product?id=42", QiangGouGoodsDetailActivity::class.java, "productId" to "42")
        // A trailing .html after the id is dropped, so id=43.html still gives productId "43".
        assertOpens("$h/willing/qProduct?id=43.html", QiangGouGoodsDetailActivity::class.java, "productId" to "43")
        // For bProduct only the screen is checked; no extras are asserted.
        assertOpens("$h/willing/bProduct?id=44", BargainGoodsDetailsActivity::class.java)
        assertOpens("$h/willing/tProduct?id=45", PintuanGoodsDetailsActivity::class.java, "productId" to "45")
        assertOpens("$h/willing/shopEnter?id=6", YellowPageActivity::class.java, "shopId" to "6")
        assertOpens("$h/willing/shop?id=7", MallShopHomeActivity::class.java, "shopId" to "7")
        assertOpens("$h/willing/shopList?cate=3", MallShopListActivity::class.java, "cateId" to "3")
        assertOpens("$h/willing/productList?cate_id=4", IndexActivity::class.java, "cateId" to "4")
        // type=cut gives name bargainList, tuan gives groupBuy, and any other type gives
        // rushToBuy. cate_id is passed on as cateId when present.
        assertOpens("$h/willing/list?type=cut&cate_id=2", CommonActivityListActivity::class.java, "name" to "bargainList", "cateId" to "2")
        assertOpens("$h/willing/list?type=tuan", CommonActivityListActivity::class.java, "name" to "groupBuy")
        assertOpens("$h/willing/list?type=other", CommonActivityListActivity::class.java, "name" to "rushToBuy")
        assertOpens("$h/willing/shoppingHome?micropage_id=77", MallActivity::class.java, "pageId" to "77")
        // shoppingHome is matched under ROUTE_URL too, not only on the mall host.
        assertOpens(Api.ROUTE_URL + "shoppingHome?micropage_id=78", MallActivity::class.java, "pageId" to "78")
    }

    @Test
    fun otherLinksOpenTheWebPageAndEmptyOnesNothing() {
        assertOpens("https://m.example.com/help.html", WebActivity::class.java, "url" to "https://m.example.com/help.html")
        // route returns false for null, and for an empty string no activity is started.
        assertEquals(false, JHRoute.route(null))
        assertNull(open(""))
    }

    @Test
    fun splitsALinkIntoPathAndParameter() {
        // The path ends at the first dash, and the parameter runs to the next dash, with the later
        // part, .html and query dropped. A dash at the end gives "", and a path without a dash
        // gives null with the trailing /# removed.
        assertArrayEquals(arrayOf("waimai/shop/detail", "123"), JHRoute.splitParameter("waimai/shop/detail-123-x.html?a=1"))
        assertArrayEquals(arrayOf("waimai/shop/detail", ""), JHRoute.splitParameter("waimai/shop/detail-"))
        assertArrayEquals(arrayOf("waimai/index", null), JHRoute.splitParameter("waimai/index/#"))
        // A link on a host other than ROUTE_URL's gives an empty string.
        assertEquals("", JHRoute.splitDomainName("https://other.example.com/route/waimai/index"))
    }
}
