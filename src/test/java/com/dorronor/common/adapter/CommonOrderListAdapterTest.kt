/*
 * Checks CommonOrderListAdapter's row types and MallOrderViewHolder's bottom buttons, using orders
 * that Gson parses from small JSON strings so each case sets only the fields it tests. An empty
 * adapter reports one empty-state row, and after addData each order's "type" string picks its row
 * type. The buttons helper inflates a fresh mall row for each order and returns its bottom
 * container's texts in display order.
 */
package com.dorronor.common.adapter

import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.waimai.R
import com.dorronor.waimai.texts
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The rules the order rows rest on: the row type by order type, and the buttons by flag. */
@RunWith(RobolectricTestRunner::class)
class CommonOrderListAdapterTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun order(json: String) = Gson().fromJson(json, CommonOrderItemBean::class.java)

    @Test
    fun theRowTypeFollowsTheOrderType() {
        val adapter = CommonOrderListAdapter(activity)
        // With no data the adapter still counts one item, the empty view.
        assertEquals(1, adapter.itemCount)
        assertEquals(CommonOrderListAdapter.VIEW_TYPE_EMPTY, adapter.getItemViewType(0))
        adapter.addData(listOf("waimai", "paotui", "mall", "dinein", "other").map { order("""{"type":"$it"}""") })
        assertEquals(5, adapter.itemCount)
        // The types waimai, paotui, mall, dinein and other map to 0x12 through 0x16 in that order,
        // one type each.
        assertEquals(listOf(0x12, 0x13, 0x14, 0x15, 0x16), (0 until 5).map { adapter.getItemViewType(it) })
    }

    @Test
    fun onlyFlaggedButtonsShowInTheirOrder() {
        val parent = LinearLayout(activity)
        fun buttons(json: String): List<String> {
            // Inflated against the parent without attaching, so the layout params come from a
            // LinearLayout.
            val holder = MallOrderViewHolder(activity.layoutInflater.inflate(R.layout.list_item_mall_order_layout, parent, false))
            holder.bindData(order(json))
            return holder.getView<LinearLayout>(R.id.ll_bottom_container).texts()
        }
        assertEquals(listOf("删除订单", "查看评价"),
            buttons("""{"button":{"show_comment":"1","del":"1","cancel":"0","unknown":"1"}}"""))
        // The share flag's label depends on "from". A group order writes group_diff into the text,
        // and a cut order gets the bargain label.
        assertEquals(listOf("还差2人，邀请好友"), buttons("""{"from":"pintuan","group_diff":"2","button":{"share":"1"}}"""))
        assertEquals(listOf("去砍价"), buttons("""{"from":"cut","button":{"share":"1"}}"""))
        // A null button object gives no buttons and no crash.
        assertEquals(emptyList<String>(), buttons("""{"button":null}"""))
    }
}
