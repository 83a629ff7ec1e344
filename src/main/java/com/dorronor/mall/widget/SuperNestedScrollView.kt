package com.dorronor.mall.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import kotlin.math.min

/**
 * The home page's scroll view. It scrolls itself until [interceptHeight], where a module's own
 * list reaches the top; from there on the list below takes the scroll.
 */
class SuperNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr) {
    var interceptHeight: Int = Int.MAX_VALUE

    private val scrollChangeListeners = ArrayList<OnScrollChangeListener>()

    /** Adds a listener to the scroll changes, beside any others (a module's floating tabs). */
    fun addOnScrollChangeListener(listener: OnScrollChangeListener) {
        scrollChangeListeners.add(listener)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        scrollChangeListeners.forEach { it.onScrollChange(this, l, t, oldl, oldt) }
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (dy > 0 && scrollY < interceptHeight) {
            val step = min(dy, interceptHeight - scrollY)
            scrollBy(0, step)
            consumed[1] = step
        } else {
            super.onNestedPreScroll(target, dx, dy, consumed, type)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollY < interceptHeight && super.onInterceptTouchEvent(ev)
    }
}
