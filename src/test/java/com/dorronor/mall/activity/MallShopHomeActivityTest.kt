/*
 * Opens MallShopHomeActivity for shop 2 against TestServer and waits until its grid holds three
 * goods. The tests check a row's name and hidden original price, the detail screen a row starts,
 * and that a load-more whose request fails still runs to its end. Each test calls open(), which
 * starts the server itself.
 */
package com.dorronor.mall.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.mall.nextStarted
import com.dorronor.mall.row
import com.dorronor.mall.textOf
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.loadMore
import com.dorronor.waimai.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MallShopHomeActivityTest {
    private fun open(): MallShopHomeActivity {
        TestServer.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), MallShopHomeActivity::class.java).putExtra("shopId", "2")
        val activity = Robolectric.buildActivity(MallShopHomeActivity::class.java, intent).setup().get()
        // Three items make up the first page of goods for shop 2, so later checks run on a fully
        // loaded grid.
        waitFor { activity.findViewById<RecyclerView>(R.id.rvShopItems)!!.adapter!!.itemCount == 3 }
        return activity
    }

    @Test
    fun theShopPageShowsItsGoods() {
        val grid = open().findViewById<RecyclerView>(R.id.rvShopItems)!!
        assertEquals("羊毛围巾", grid.row(0).textOf(R.id.tv_goods_name))
        // The first item's original price view is hidden.
        assertEquals(View.GONE, grid.row(0).findViewById<View>(R.id.tv_goods_original_price)!!.visibility)
        grid.row(1).performClick()
        assertEquals(PintuanGoodsDetailsActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun aFailedLoadMoreEnds() {
        val activity = open()
        // Pointing Api.BASE_URL elsewhere after the first page makes the next request fail, and
        // loadMore then drives the refresh layout through that failure.
        Api.BASE_URL = "http://127.0.0.1:1/"
        loadMore(activity.findViewById<SmartRefreshLayout>(R.id.srlMain)!!)
    }
}
