package com.dorronor.waimai.adapter

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

/** Scrolls a horizontal list so that the item at a position comes to rest in its middle. */
class HorizontalCenterSnapHelper(private val recyclerView: RecyclerView) {
    fun snapToTargetPosition(position: Int) {
        val layoutManager = recyclerView.layoutManager ?: return
        if (position == RecyclerView.NO_POSITION) return
        val scroller = object : LinearSmoothScroller(recyclerView.context) {
            override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2
        }
        scroller.targetPosition = position
        layoutManager.startSmoothScroll(scroller)
    }
}
