package com.dorronor.mall.utils

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.HomeRecommendShopAdapter
import com.dorronor.mall.adapter.HpShopMenuAdapter
import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.HomeShopItems
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * The shop module's takeaway shop list: the page's shops, cycling without end, first sorted by
 * the menu entry [defaultx] of [tablist]; choosing another entry sorts again and scrolls the page
 * to the list's [top]. A tap on a shop opens it.
 */
class WaiMaiShopCategory(
    private val context: Context,
    view: View,
    anchor: View,
    from: String,
    private val top: Int,
    private val waimaiData: HomeShopItems?,
    private val tablist: List<HpShopBean.TabBean>,
    private val defaultx: String
) {
    private val adapter = HomeRecommendShopAdapter(context)
    private var nestedScrollView: SuperNestedScrollView? = null
    private var showYouhui = true

    /** youhui "1" shows each shop's offers. */
    fun setRecyclerView(youhui: String, recyclerView: RecyclerView) {
        showYouhui = "1" == youhui
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.setOnItemClickListener { _, item ->
            context.startActivity(Intent(context, ShopActivity::class.java).putExtra(ShopActivity.SHOP_ID, item.shop_id))
        }
        sort(tablist.getOrNull(defaultx.toIntOrNull() ?: 0)?.orderby ?: "")
        recyclerView.adapter = adapter
    }

    fun setThreeMenuRecyclerView(data: HpShopBean, recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = HpShopMenuAdapter(defaultx.toIntOrNull() ?: 0) {
            sort(it.orderby)
            nestedScrollView?.smoothScrollTo(0, top)
        }.apply { this.data.addAll(data.tablist) }
        recyclerView.visibility = View.VISIBLE
    }

    /** The list shows the page's shops only: it neither refreshes nor loads more. */
    fun setRefreshLayout(refreshLayout: SmartRefreshLayout) {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
    }

    /** Shows the module's title and its menu row above the list. */
    fun setCateView(titleTag: View, category: View, menu: RecyclerView, refreshLayout: SmartRefreshLayout, list: RecyclerView) {
        titleTag.visibility = View.VISIBLE
        category.visibility = if (menu.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    fun setNestedScrollView(nestedScrollView: SuperNestedScrollView) {
        this.nestedScrollView = nestedScrollView
    }

    private fun sort(orderby: String) {
        val items = waimaiData?.items?.map { if (showYouhui) it else it.copy(huodong = null) } ?: return
        adapter.clearData()
        adapter.addData(when (orderby) {
            "juli" -> items.sortedBy { it.juli }
            "score" -> items.sortedByDescending { it.avg_score.toDoubleOrNull() ?: 0.0 }
            "views" -> items.sortedByDescending { it.views.toIntOrNull() ?: 0 }
            else -> items
        })
        adapter.notifyDataSetChanged()
    }
}
