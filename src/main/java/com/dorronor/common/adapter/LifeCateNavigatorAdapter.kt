/*
 * Supplies tab titles and an optional line indicator to a MagicIndicator CommonNavigator from the
 * sub-categories held in mData. notSelectFlag picks one of two looks. When it is true, titles keep
 * one color and no indicator is drawn. When it is false, titles scale, turn orange when selected
 * and sit above a fixed-width orange line. A title tap only reports the item and its index through
 * onCateSelectListener.
 */
package com.dorronor.common.adapter

import android.content.Context

import androidx.core.content.ContextCompat

import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class LifeCateNavigatorAdapter : CommonNavigatorAdapter() {
    private val TAG = LifeCateNavigatorAdapter::class.java.canonicalName

    /**
     * getCount and getTitleView read this list, so each index must be below its size.
     */
    private val mData = arrayListOf<HpCateInfoBean.HpSubCateInfoBean>()

    /**
     * 当前标签没选中时不显示标示器
     */
    var notSelectFlag = true

    /**
     * 分类选中回调
     */
    var onCateSelectListener: ((item: HpCateInfoBean.HpSubCateInfoBean, index: Int) -> Unit)? = null

    /**
     * Appends rather than replaces; a null list is ignored and triggers no refresh.
     */
    fun addData(data: List<HpCateInfoBean.HpSubCateInfoBean>?) {
        data?.also {
            mData.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Sends no notify, so the navigator keeps its old count until addData or an explicit notify
     * runs.
     */
    fun clearData() {
        mData.clear()
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
        val item = mData[index]
        // The title class and colors are fixed when each view is built, so notSelectFlag must be
        // set before titles are requested; context must be non-null because of the !! below.
        return (if (notSelectFlag) ColorTransitionPagerTitleView(context) else ScaleTransitionTitleView(context)).apply {
            text = item.title
            setTextSize(18f)
            normalColor = ContextCompat.getColor(context!!, R.color.color_333333)
            if (notSelectFlag) {
                // Equal normal and selected colors hide which tab is current.
                selectedColor = normalColor
            } else {
                selectedColor = ContextCompat.getColor(context, R.color.color_FD7F00)
            }
        }.apply {
            setOnClickListener {
                onCateSelectListener?.invoke(item, index)
            }
        }
    }

    override fun getCount(): Int = mData.size

    override fun getIndicator(context: Context?): IPagerIndicator? {
        // null means no indicator is drawn.
        if (notSelectFlag) return null
        return LinePagerIndicator(context).apply {
            setColors(ContextCompat.getColor(context!!, R.color.color_FD7F00))
            lineHeight = 2.dp2px(context)
            lineWidth = 20.dp2px(context)
            // MODE_EXACTLY draws the line at lineWidth (20dp) instead of stretching it to the
            // title.
            mode = LinePagerIndicator.MODE_EXACTLY
            roundRadius = 1.dp2px(context)
        }
    }

    class ScaleTransitionTitleView(context: Context?) : ColorTransitionPagerTitleView(context) {
        var mMinScale = 0.75f
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            super.onEnter(index, totalCount, enterPercent, leftToRight)
            // Scale grows linearly with enterPercent from mMinScale to 1; for example, 0.5 gives
            // 0.75 + 0.25 * 0.5 = 0.875.
            scaleX = mMinScale + (1f - mMinScale) * enterPercent
            scaleY = mMinScale + (1f - mMinScale) * enterPercent
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            super.onLeave(index, totalCount, leavePercent, leftToRight)
            // Mirror of onEnter: leavePercent 0 keeps 1.0 and 1 reaches mMinScale, so 0.5 gives
            // 0.875.
            scaleX = 1f + (mMinScale - 1f) * leavePercent
            scaleY = 1f + (mMinScale - 1f) * leavePercent
        }
    }

}
