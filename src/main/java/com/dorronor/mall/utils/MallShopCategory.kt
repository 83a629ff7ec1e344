/*
 * Keeps the mall shop list of the shop module in one adapter. setRecyclerView appends the shops in
 * reply order, and setThreeMenuRecyclerView sorts them by the default entry and builds the sort
 * menu. Each menu tap sorts again and scrolls the page to top, but only once setNestedScrollView
 * has set the scroll view, because that field starts null.
 */
package com.dorronor.mall.utils

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.adapter.HpShopMenuAdapter
import com.dorronor.mall.adapter.HpShopListAdapter
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The shop module's mall shop list: the page's shops, sorted by the menu entry chosen; choosing
 * one scrolls the page to the list's [top].
 */
class MallShopCategory(
    private val context: Context,
    view: View,
    anchor: View,
    private val top: Int,
    private val mallData: ShopListBean?
) {
    /**
     * One adapter serves both the initial fill and every sort.
     */
    private val adapter = HpShopListAdapter()
    private var nestedScrollView: SuperNestedScrollView? = null

    fun setRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // addAll appends to whatever the adapter already holds; only sort clears it first.
        adapter.data.addAll(mallData?.items ?: emptyList())
        recyclerView.adapter = adapter
    }

    fun setThreeMenuRecyclerView(data: HpShopBean, recyclerView: RecyclerView) {
        // A defaultx that is not a number falls back to entry 0. An index past the list's end
        // makes getOrNull return null, so nothing is sorted.
        val selected = data.defaultx.toIntOrNull() ?: 0
        data.tablist.getOrNull(selected)?.let { sort(it.orderby) }
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = HpShopMenuAdapter(selected) {
            sort(it.orderby)
            // top is the list's offset in the page; without a scroll view set, the tap only sorts.
            nestedScrollView?.smoothScrollTo(0, top)
        }.apply { this.data.addAll(data.tablist) }
        recyclerView.visibility = View.VISIBLE
    }

    /** The list shows the page's shops only: it neither refreshes nor loads more. */
    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    fun setNestedScrollView(nestedScrollView: SuperNestedScrollView) {
        this.nestedScrollView = nestedScrollView
    }

    /**
     * A null mallData returns early and leaves the adapter untouched.
     */
    private fun sort(orderby: String) {
        val items = mallData?.items ?: return
        adapter.data.clear()
        // For example, avg_score "4.5" comes before "4", and a non-numeric score counts as 0.0
        // (views count as 0 in the same way). The sort is stable, so equal values keep their reply
        // order, and an unknown orderby keeps the reply order as it is.
        adapter.data.addAll(when (orderby) {
            "juli" -> items.sortedBy { it.juli }
            "score" -> items.sortedByDescending { it.avg_score.toDoubleOrNull() ?: 0.0 }
            "views" -> items.sortedByDescending { it.views.toIntOrNull() ?: 0 }
            else -> items
        })
        // notifyDataSetChanged is needed because the list is replaced wholesale without any
        // item-level change notices.
        adapter.notifyDataSetChanged()
    }
}
