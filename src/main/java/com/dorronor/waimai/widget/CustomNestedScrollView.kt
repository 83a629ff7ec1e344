package com.dorronor.waimai.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView

/**
 * A scroll view whose content above the observable view (banners, recommendations) scrolls away
 * first: a list inside scrolls up only once the observable view has reached the top. Pulling down
 * a list at its top brings the content back, unless that is disallowed (then the pull is left to
 * the list's own parent, e.g. a [VerticalPageView] turning to the page before).
 */
class CustomNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {
    private var observableView: View? = null
    private var disallowConsumePullDown = false

    fun setObservableView(view: View) {
        observableView = view
    }

    fun setDisallowConsumePullDown(disallow: Boolean) {
        disallowConsumePullDown = disallow
    }

    /** Scrolls so that the observable view is at the top. */
    fun scrollToHead() {
        scrollTo(0, headHeight())
    }

    /** How far the observable view is below the top of the scrolled content. */
    private fun headHeight(): Int {
        var view = observableView ?: return 0
        var top = 0
        while (view !== this) {
            top += view.top
            view = view.parent as? View ?: return top
        }
        return top
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        val head = headHeight()
        if (dy > 0 && scrollY < head) {
            val move = minOf(dy, head - scrollY)
            scrollBy(0, move)
            consumed[1] = move
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }

    override fun onNestedScroll(
        target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int
    ) {
        if (dyUnconsumed < 0 && disallowConsumePullDown) return
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type)
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
}
