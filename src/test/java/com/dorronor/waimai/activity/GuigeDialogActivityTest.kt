/*
 * Opens the spec picker the way a shop does and tests choosing a spec and an attribute, the
 * resulting price and label, and the cart counter. setUp clears Hawk so that cart counts start at
 * zero, loads shop 1, taps the add button on the second recommended item and builds
 * GuigeDialogActivity from the intent that the shop started. The test then checks the defaults,
 * picks a spec and an attribute, adds to the cart, hits the stock limit and steps back down before
 * confirming.
 */
package com.dorronor.waimai.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The spec picker, opened from a shop's recommended milk tea (two specs, two attributes). */
@RunWith(RobolectricTestRunner::class)
class GuigeDialogActivityTest {
    private lateinit var activity: GuigeDialogActivity

    @Before
    fun setUp() {
        TestServer.start()
        // Hawk storage holds the cart, so it is wiped before each test to keep counts from an
        // earlier test out of the assertions.
        Hawk.deleteAll()
        val shop = Robolectric.buildActivity(ShopActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopActivity::class.java).putExtra(ShopActivity.SHOP_ID, "1"))
            .setup().visible().get()
        val recommended = shop.findViewById<RecyclerView>(R.id.rvRecommend)!!
        // Position 0 is not the goods row that is tapped below, so the list must have at least two
        // items first.
        waitFor { recommended.adapter!!.itemCount > 1 }
        // Gives the list a second of looper time to lay out, so that the view holder at position 1
        // exists for the lookup.
        settle()
        recommended.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_add)!!.performClick()
        // The tap does not open the picker itself; it records an intent on the shadow shop, which
        // is built into the activity here.
        activity = Robolectric.buildActivity(GuigeDialogActivity::class.java, shadowOf(shop).nextStartedActivity)
            .setup().visible().get()
        waitFor { text(R.id.tv_goodsInfo).isNotEmpty() }
    }

    /**
     * Runs one second of looper time, enough for the delayed UI work after a tap to finish.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()
    /**
     * Every tap is followed by settle, so the assertions after it see the refreshed texts.
     */
    private fun tap(view: View) {
        view.performClick()
        settle()
    }

    @Test
    fun addsTheChosenSpecWithItsAttributesToTheCartWithinItsStock() {
        assertEquals("珍珠奶茶", text(R.id.mTvGoodsName))
        assertEquals("已售510杯", text(R.id.mTvSales))
        assertEquals("手煮珍珠，现做现卖", text(R.id.tv_goodsInfo))
        assertEquals("13", text(R.id.mTvPrice))
        // The first spec is chosen by default, with its price of 13.
        assertEquals("已选：中杯", text(R.id.mTvChecked))

        // The second spec, the large cup, whose price is 16.
        tap(activity.findViewById<ViewGroup>(R.id.tfl_spec)!!.getChildAt(1))
        val attrs = activity.findViewById<RecyclerView>(R.id.rv_attr)!!
        // The third choice in the first attribute row; the label then joins spec and attributes
        // with "/".
        tap((attrs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.tfl_attr)!!).getChildAt(2))
        assertEquals("16", text(R.id.mTvPrice))
        assertEquals("已选：大杯/去冰/全糖", text(R.id.mTvChecked))

        tap(activity.findViewById<View>(R.id.addShopCart)!!)
        assertEquals("1", text(R.id.tv_comm_count))
        // The cart entry is keyed by the goods id with the chosen spec, and its name joins the
        // spec and attributes with "+".
        assertEquals(1, SaveCommodityUtils.getCommodityCount("201:2", "珍珠奶茶(大杯)+去冰+全糖", ""))
        // The large cup has one in stock.
        tap(activity.findViewById<View>(R.id.tvAdd)!!)
        // A second add beyond the stock of one is refused with a toast, and the counter stays at
        // 1.
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        assertEquals("1", text(R.id.tv_comm_count))
        tap(activity.findViewById<View>(R.id.tvMinus)!!)
        assertEquals("0", text(R.id.tv_comm_count))

        tap(activity.findViewById<View>(R.id.tvSelected)!!)
        assertEquals(1, SaveCommodityUtils.getGoodsNum("1", "201:2"))
        assertTrue(activity.isFinishing)
    }
}
