/*
 * Smoothly scrolls a vertical RecyclerView so that a chosen adapter position comes to rest with
 * its top edge at the list's start. snapToTargetPosition builds a LinearSmoothScroller through
 * createScroller, sets the target and starts it. Once the target row is laid out, onTargetFound
 * gets the remaining offset from calculateDistanceToFinalSnap and distanceToStart, then replaces
 * the scroll with a decelerating one of that length. Only the vertical distance is ever applied.
 */
package com.dorronor.waimai.fragment

import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max

class VerticalStartSnapHelper(val mRecyclerView: RecyclerView) {
    private val TAG: String? = javaClass.canonicalName
    /**
     * The layout manager must implement ScrollVectorProvider so the scroller can tell which way to
     * move while the target row is not yet laid out. Without one, or when given NO_POSITION, the
     * method returns without scrolling.
     */
    fun snapToTargetPosition(position: Int) {
        val layoutManager: RecyclerView.LayoutManager = mRecyclerView.getLayoutManager()
                ?: return
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return
        }
        val smoothScroller: LinearSmoothScroller? = createScroller(mRecyclerView.getLayoutManager()!!)
        Log.e(TAG, "smoothScroller:" + smoothScroller)
        if (smoothScroller == null) {
            return
        }
        if (position == RecyclerView.NO_POSITION) return
        smoothScroller.targetPosition = position
        mRecyclerView.getLayoutManager()!!.startSmoothScroll(smoothScroller)
    }

    private fun createScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        return createSnapScroller(layoutManager)
    }

    private fun createSnapScroller(layoutManager: RecyclerView.LayoutManager): LinearSmoothScroller? {
        return if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            null
        } else object : LinearSmoothScroller(mRecyclerView.getContext()) {
            protected override fun onTargetFound(
                targetView: View, state: RecyclerView.State,
                action: Action
            ) {
                // This runs once the target row is laid out. dx is always 0 here because only the
                // vertical offset is computed.
                val snapDistances = calculateDistanceToFinalSnap(this@VerticalStartSnapHelper.mRecyclerView.getLayoutManager()!!, targetView)
                val dx = snapDistances[0]
                val dy = snapDistances[1]
                val time = calculateTimeForScrolling(max(abs(dx), abs(dy)))
                // A zero distance gives zero time, so a row that is already aligned keeps the
                // default action.
                if (time > 0) {
                    action.update(dx, dy, time, mDecelerateInterpolator)
                }
            }

            // 精髓方法：计算滑动速度，数值越大，滑动速度越小
            protected override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 100f / displayMetrics.densityDpi
            }
        }
    }

    /**
     * Calculates the distance that the RecyclerView should scroll in order to
     * reach the target snap position.
     *
     * @param layoutManager The [RecyclerView.LayoutManager] associated with the attached
     * [RecyclerView].
     * @param targetView    The view that we should use to calculate the distance to the target
     * snap position.
     * @return The distance that the RecyclerView should scroll in order to reach the target snap
     * position.
     */
    private fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        // Index 0 is the horizontal distance and is never set, so it stays 0. Index 1 is the
        // vertical distance and is 0 when the layout manager can't scroll vertically.
        val out = IntArray(2)
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(
                layoutManager, targetView,
                getVerticalHelper(layoutManager)
            )
        } else {
            out[1] = 0
        }
        return out
    }

    private fun distanceToStart(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View, helper: OrientationHelper
    ): Int {
        // Example: a row whose decorated top is at 300 px, with 40 px top padding and
        // clipToPadding on, gives 260. A row above the start gives a negative value, which scrolls
        // up.
        return (helper.getDecoratedStart(targetView)
                - (if (layoutManager.clipToPadding) helper.startAfterPadding else 0))
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        return OrientationHelper.createVerticalHelper(layoutManager)
    }
}
