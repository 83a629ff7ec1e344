/*
 * Defers shop-list setup until the shop module's view has its first layout, then picks a path by
 * data.from. The value "all" builds a MallShopCategory from mallData, and anything else builds a
 * WaiMaiShopCategory from waimaiData with the tab list and default. Both paths attach the shops
 * list, the three-menu list when the shared BooleanRef holds true, and the refresh layout. If the
 * view's great-grandparent is a SuperNestedScrollView, the list is sized to its height minus a
 * dp2px offset, and its intercept height is set to the view's top before linking.
 */
package com.dorronor.mall.utils

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.dorronor.mall.model.HpShopBean
import com.dorronor.mall.model.ShopListBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.model.HomeShopItems
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlin.jvm.internal.Ref

class ParseShopLayoutListener(
        private val view: View,
        private val shopModuleHeight: Int,
        private val data: HpShopBean,
        private val parent: ViewGroup,
        private val anchor: View,
        private val mallData: ShopListBean?,
        private val rvShops: RecyclerView,
        private val isShowThreeMenu: Ref.BooleanRef,
        private val rvThreeMenu: RecyclerView,
        private val srlMain: SmartRefreshLayout,
        private val waimaiData: HomeShopItems?,
        private val clTitleTag: View,
        private val shopCategory: View) : ViewTreeObserver.OnGlobalLayoutListener{

    override fun onGlobalLayout() {
        // Removed first so the category objects are built on the first layout pass only.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // top is relative to the direct parent and is only meaningful after layout, which is why
        // it is read here.
        val top = view.top
        // shopModuleHeight is read only by this log line.
        Log.d("jyw", "view的上方位置 == $top 测量的高度 = ${view.measuredHeight} 高度= ${view.height} 计算后应该设置的高度 == $shopModuleHeight")
        if (data.from == "all") {
            //商城列表
            MallShopCategory(parent.context, view, anchor, top, mallData = mallData).apply {
                setRecyclerView(rvShops)
                // Being a Ref.BooleanRef, the flag is read at layout time, not when the listener
                // was created.
                if (isShowThreeMenu.element) {setThreeMenuRecyclerView(data, rvThreeMenu)}
                setRefreshLayout(srlMain)
                (parent.parent.parent as? SuperNestedScrollView)?.run { //作为嵌套的上级
                    srlMain.layoutParams = srlMain.layoutParams.apply{
                        // The qualified parent is needed because a bare parent inside run would be
                        // the scroll view's own parent.
                        height = measuredHeight - 110.dp2px(this@ParseShopLayoutListener.parent.context).toInt() //设置高度为总布局-除去可滚动的布局
                    }
                    this.interceptHeight = top //滚动到这个距离,执行拦截
                    setNestedScrollView(this)
                }
            }
        } else {
            //外卖列表
            WaiMaiShopCategory(parent.context, view, anchor, data.from, top, waimaiData, data.tablist, data.defaultx).apply {
                setRecyclerView(data.youhui, rvShops)
                if (isShowThreeMenu.element) {setThreeMenuRecyclerView(data, rvThreeMenu)}
                setRefreshLayout(srlMain)
                (parent.parent.parent as? SuperNestedScrollView)?.run { //作为嵌套的上级
                    srlMain.layoutParams = srlMain.layoutParams.apply{
                        height = measuredHeight - 110.dp2px(this@ParseShopLayoutListener.parent.context).toInt() //设置高度为总布局-除去可滚动的布局
                    }
                    this.interceptHeight = top //滚动到这个距离,执行拦截
                    // Only the waimai path passes these views, after interceptHeight is set and
                    // before setNestedScrollView.
                    setCateView(clTitleTag, shopCategory, rvThreeMenu, srlMain, rvShops)
                    setNestedScrollView(this)
                }
            }
        }

    }

}
