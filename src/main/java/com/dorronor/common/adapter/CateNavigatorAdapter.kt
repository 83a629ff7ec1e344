/*
 * Supplies category tabs to a MagicIndicator CommonNavigator. Each CateInfoBean becomes a title
 * that shifts colour and scale as the pager moves, with a short orange line underneath. addData
 * appends beans and makes the navigator rebuild its titles. Clicks on a title are reported through
 * onCateSelectListener with the bean and its position.
 */
package com.dorronor.common.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.dorronor.common.model.CateInfoBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class CateNavigatorAdapter : CommonNavigatorAdapter() {
    /**
     * This list only grows, because addData appends, so calling it twice keeps the earlier
     * categories in front.
     */
    private val mData = ArrayList<CateInfoBean>()
    var onCateSelectListener: ((CateInfoBean, Int) -> Unit)? = null

    /**
     * A null list is ignored and triggers no refresh.
     */
    fun addData(data: List<CateInfoBean>?) {
        data?.let {
            mData.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        // The index comes from the navigator and must be below getCount, which is the size of
        // mData.
        val cateInfoBean = mData[index]
        return ScaleTransitionTitleView(context).apply {
            text = cateInfoBean.title
            textSize = 18f
            // The context must be non-null here, or the !! throws; after that check it is
            // smart-cast for the next getColor call.
            this.setSelectedColor(ContextCompat.getColor(context!!, R.color.color_FD7F00))
            normalColor = ContextCompat.getColor(context, R.color.color_333333)
            setOnClickListener {
                // Reports the bean and index that were captured when this title view was built.
                onCateSelectListener?.invoke(cateInfoBean, index)
            }
        }
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            setColors(ContextCompat.getColor(context!!, R.color.color_FD7F00))
            lineHeight =
                dp2px(2, context)
            lineWidth =
                dp2px(20, context)
            // MODE_EXACTLY draws the line at the fixed 20dp lineWidth instead of matching the
            // title width.
            mode = LinePagerIndicator.MODE_EXACTLY
            roundRadius =
                dp2px(1, context)
        }
    }

    class ScaleTransitionTitleView(context: Context?) :
        ColorTransitionPagerTitleView(context) {
        var mMinScale: Float = 0.75f

        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            super.onEnter(index, totalCount, enterPercent, leftToRight)
            // Scale grows from mMinScale to full size as enterPercent goes from 0 to 1; with 0.75
            // and half entered, 0.75 + 0.25 × 0.5 = 0.875.
            scaleX = mMinScale + (1.0f - mMinScale) * enterPercent
            scaleY = mMinScale + (1.0f - mMinScale) * enterPercent
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            super.onLeave(index, totalCount, leavePercent, leftToRight)
            // This mirrors onEnter: full size shrinks toward mMinScale, so a leavePercent of 1
            // gives 0.75.
            scaleX = 1.0f + (mMinScale - 1.0f) * leavePercent
            scaleY = 1.0f + (mMinScale - 1.0f) * leavePercent
        }
    }
}
