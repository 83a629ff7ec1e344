/*
 * Waits for the life component's view to be laid out once, then sets up the nested scrolling for
 * it. The scroll view's intercept height is derived from the view's bottom, and the refresh layout
 * is resized to the scroll view's measured height minus a dp2px offset. Only after those values
 * are set are the views and data handed to LifeComponentManager.
 */
package com.dorronor.mall.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.dorronor.common.model.LifeComponent
import com.dorronor.common.utils.LifeComponentManager
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.common.utils.dp2px
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class ParseLifeComponentLayoutListener(private val view: View,
                                       private val nestedScrollView: SuperNestedScrollView,
                                       private val srlMain: SmartRefreshLayout,
                                       private val parent: ViewGroup,
                                       private val data: LifeComponent) : ViewTreeObserver.OnGlobalLayoutListener{
    override fun onGlobalLayout() {
        // Unregisters at once so the setup runs on the first layout pass only; without this, every
        // later layout would resize again and build another manager.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val bottom = view.bottom
        // With view.bottom at 300px, the intercept height becomes 600px, reaching past the view
        // itself.
        val interceptHeight = bottom * 2 //加一个主动滑动的区域
        nestedScrollView.interceptHeight = interceptHeight
        val layoutParams = srlMain.layoutParams
        // measuredHeight is usable here only because layout has finished; the subtracted amount is
        // what dp2px returns for 40.
        layoutParams.height = nestedScrollView.measuredHeight - 40.dp2px(parent.context).toInt()
        srlMain.layoutParams = layoutParams
        // Built last, after interceptHeight and the list height are already set; the instance is
        // not stored here.
        LifeComponentManager(parent.context, view, nestedScrollView, data)
    }
}
