/*
 * Keeps a row of page-indicator dots in step with a ViewPager: on each page selection it recolors
 * every child of the dot layout, dark for the selected index and light for all others.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

/**
 * 分类分页指示点:选中页的点为深色,其余为浅色
 */
class ParseCategoryPageListener(private val llDots: LinearLayout) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) { }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

    override fun onPageSelected(position: Int) {
        var i = 0
        // If position is at or beyond childCount, no dot matches, so every dot ends up light.
        while (i < llDots.childCount) {
            if (i == position) {
                llDots.getChildAt(position).setBackgroundColor(Color.parseColor("#999999"))
            } else {
                llDots.getChildAt(i).setBackgroundColor(Color.parseColor("#eeeeee"))
            }
            i++
        }
    }
}
