/*
 * Opens IndexActivity against TestServer, either without a category id or with one preset. It
 * checks that three categories load and that tapping or presetting a category swaps the product
 * list. The active category row must have a white background and the others a light grey one.
 * Every row is read through row(), which settles the main looper first.
 */
package com.dorronor.mall.activity

import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.row
import com.dorronor.mall.textOf
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class IndexActivityTest {
    @Before
    fun setUp() = TestServer.start()

    private fun start(cateId: String?): Pair<RecyclerView, RecyclerView> {
        // The category id goes into the launch intent; null means no preset category.
        val intent = IndexActivity.buildIntent(RuntimeEnvironment.getApplication(), cateId)
        val activity = Robolectric.buildActivity(IndexActivity::class.java, intent).setup().get()
        val categories = activity.findViewById<RecyclerView>(R.id.rvCategory)!!
        val products = activity.findViewById<RecyclerView>(R.id.rvProducts)!!
        // Waits for products so every test starts from a loaded screen, then returns the category
        // and product lists as a pair.
        waitFor { products.adapter!!.itemCount > 0 }
        return categories to products
    }

    private fun titles(products: RecyclerView) =
        (0 until products.adapter!!.itemCount).map { products.row(it).textOf(R.id.tv_goods_name) }

    private fun background(categories: RecyclerView, position: Int) =
        (categories.row(position).background as ColorDrawable).color

    @Test
    fun categoriesLoadAndATapSwitchesTheProducts() {
        val (categories, products) = start(null)
        assertEquals(3, categories.adapter!!.itemCount)
        assertEquals(listOf("蓝牙耳机", "充电宝", "数据线"), titles(products))
        assertEquals(0xFFFFFFFF.toInt(), background(categories, 0))

        categories.row(1).performClick()
        // Polling on the first title avoids reading the previous category's products while the new
        // ones load.
        waitFor { titles(products).first() == "羊毛围巾" }
        assertEquals(listOf("羊毛围巾", "运动卫衣", "帆布鞋"), titles(products))
        assertEquals(0xFFFFFFFF.toInt(), background(categories, 1))
        assertEquals(0xFFF5F5F5.toInt(), background(categories, 0))
    }

    @Test
    fun aPresetCategoryLoadsAndIsHighlighted() {
        val (categories, products) = start("2")
        // Presetting category 2 highlights position 1 and loads its products without any tap.
        assertEquals("羊毛围巾", titles(products).first())
        assertEquals(0xFFFFFFFF.toInt(), background(categories, 1))
        assertEquals(0xFFF5F5F5.toInt(), background(categories, 0))
    }
}
