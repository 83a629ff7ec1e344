/*
 * After the news component's view has its first layout, builds a NewsCategory that binds the
 * indicator, list, refresh layout and data. When the view's great-grandparent is a
 * SuperNestedScrollView, that container's intercept height is set to the view's bottom and
 * NewsCategory is linked to it with the same offset. The view is then stretched to the container's
 * measured height. If that ancestor is of another type, only the NewsCategory construction takes
 * effect.
 */
package com.dorronor.mall.utils

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.model.NewsComponent
import com.dorronor.common.utils.NewsCategory
import com.dorronor.mall.widget.SuperNestedScrollView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import net.lucode.hackware.magicindicator.MagicIndicator

class ParseNewsComponentLayoutListener(private val view: View,
                                       private val parent: ViewGroup,
                                       private val indicator: MagicIndicator,
                                       private val rvList:RecyclerView,
                                       private val srlMain: SmartRefreshLayout,
                                       private val data: NewsComponent)  : ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        // One-shot: removing the listener first keeps later layouts from building another
        // NewsCategory.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bottom = view.bottom
        // view.bottom is read before any resizing, so the offset reflects the original layout.
        NewsCategory(parent.context, indicator, rvList, srlMain, data).apply {
                (parent.parent.parent as? SuperNestedScrollView)?.run { //作为嵌套的上级
                    // Inside run, this is the scroll view, so a bottom of 500px sets its intercept
                    // height to 500px.
                    this.interceptHeight = bottom
                    setNestedScrollView(this, bottom)
                    // Reassigning layoutParams, rather than only mutating it, makes the view
                    // request a new layout.
                    view.layoutParams = view.layoutParams.apply {
                        height = measuredHeight //设置高度为嵌套布局的高度
                    }
                    // The qualified parent is needed because a bare parent inside run would
                    // resolve to the scroll view's own parent.
                    Log.e(HpModuleParser.TAG, "totalHeight:${this@ParseNewsComponentLayoutListener.parent.measuredHeight}," +
                            "top:$bottom,viewHeight:${view.measuredHeight},listHeight:${srlMain.measuredHeight}," +
                            "nestedViewHeight:$measuredHeight")
                }
        }
    }
}
