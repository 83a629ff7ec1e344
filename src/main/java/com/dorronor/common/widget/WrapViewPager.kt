/*
 * A ViewPager whose height follows its tallest child page instead of filling the height it is
 * offered.
 */
package com.dorronor.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * 高度随页面高度改变的ViewPager
 */
class WrapViewPager : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context,attrs: AttributeSet?) : super(context, attrs)
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measureSpec = widthMeasureSpec
        var childHeightSize = 0
        // Each child is measured at the pager's width with unlimited height; e.g. pages of 120 and
        // 200 px make the pager exactly 200 px tall, and no children give a height of 0.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(
                measureSpec, MeasureSpec.makeMeasureSpec(
                    0,
                    MeasureSpec.UNSPECIFIED
                )
            )
            childHeightSize = Math.max(childHeightSize, child.measuredHeight)
        }
        measureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, measureSpec)
    }
}
