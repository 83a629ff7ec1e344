package com.dorronor.mall.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.nextStarted
import com.dorronor.mall.row
import com.dorronor.mall.textOf
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MallShopHomeActivityTest {
    @Test
    fun theShopPageShowsItsGoods() {
        TestServer.start()
        val intent = Intent(RuntimeEnvironment.getApplication(), MallShopHomeActivity::class.java).putExtra("shopId", "2")
        val activity = Robolectric.buildActivity(MallShopHomeActivity::class.java, intent).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rvShopItems)!!
        waitFor { grid.adapter!!.itemCount == 3 }
        assertEquals("羊毛围巾", grid.row(0).textOf(R.id.tv_goods_name))
        assertEquals(View.GONE, grid.row(0).findViewById<View>(R.id.tv_goods_original_price)!!.visibility)
        grid.row(1).performClick()
        assertEquals(PintuanGoodsDetailsActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
