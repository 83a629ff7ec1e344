/*
 * Opens MallGoodsListActivity against TestServer and waits for its first three goods before each
 * test. The tests check how a category tap reloads the goods, which detail screen each goods row
 * starts, that an empty category shows a single placeholder row, and that requesting the
 * categories again does not duplicate them. The activity and both lists are kept in fields for the
 * tests to share.
 */
package com.dorronor.mall.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.nextStarted
import com.dorronor.mall.row
import com.dorronor.mall.textOf
import com.dorronor.mall.viewmodel.GoodsListViewModel
import com.dorronor.mall.viewmodel.ViewState
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import androidx.lifecycle.ViewModelProviders
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MallGoodsListActivityTest {
    private lateinit var activity: MallGoodsListActivity
    private lateinit var categories: RecyclerView
    private lateinit var goods: RecyclerView

    @Before
    fun setUp() {
        TestServer.start()
        activity = Robolectric.buildActivity(MallGoodsListActivity::class.java).setup().get()
        categories = activity.findViewById(R.id.rv_category)!!
        goods = activity.findViewById(R.id.rv_goods)!!
        waitFor { goods.adapter!!.itemCount == 3 }
    }

    private fun openCategory(position: Int, done: () -> Boolean) {
        // Taps a category row, then polls the given condition, because the new goods arrive
        // asynchronously.
        categories.row(position).performClick()
        waitFor(done = done)
    }

    @Test
    fun aGoodsRowOpensTheDetailOfItsType() {
        assertEquals("蓝牙耳机", goods.row(0).textOf(R.id.tv_goods_name))
        // The first goods carries the bargain tag, and its row starts BargainGoodsDetailsActivity.
        assertEquals("砍价", goods.row(0).textOf(R.id.tv_activity_tag))
        goods.row(0).performClick()
        assertEquals(BargainGoodsDetailsActivity::class.java.name, nextStarted()!!.component!!.className)

        openCategory(1) { goods.row(0).textOf(R.id.tv_goods_name) == "羊毛围巾" }
        // In the second category, row 1 starts PintuanGoodsDetailsActivity with product id 5 in
        // the productId extra, and row 2 starts QiangGouGoodsDetailActivity.
        goods.row(1).performClick()
        val pintuan = nextStarted()!!
        assertEquals(PintuanGoodsDetailsActivity::class.java.name, pintuan.component!!.className)
        assertEquals("5", pintuan.getStringExtra("productId"))
        goods.row(2).performClick()
        assertEquals(QiangGouGoodsDetailActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun anEmptyCategoryShowsOneEmptyRow() {
        openCategory(2) { goods.adapter!!.itemCount == 1 }
        assertEquals(1, goods.adapter!!.itemCount)
        // An empty category leaves a single row whose view type is 19 instead of a goods row.
        assertEquals(19, goods.adapter!!.getItemViewType(0))
    }

    @Test
    fun reloadingTheCategoriesKeepsOneOfEach() {
        val viewModel = ViewModelProviders.of(activity).get(GoodsListViewModel::class.java)
        // Calling requestCates again after the first load must still leave three categories, not
        // append a second copy.
        viewModel.requestCates()
        waitFor { viewModel.state.value == ViewState.STATE_CONTENT }
        assertEquals(3, categories.adapter!!.itemCount)
    }

    @Test
    fun theSearchBarOpensTheSearch() {
        activity.findViewById<TextView>(R.id.v_search_bg)!!.performClick()
        assertEquals(MallSearchActivity::class.java.name, nextStarted()!!.component!!.className)
    }
}
