package com.dorronor.waimai.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Pages shown one at a time, one above the other: at the top of a page, pulling down shows the
 * header and, past half its height, turns to the page before; at the bottom, pulling up shows the
 * footer and turns to the next page. Each page's content view is made once by the content builder.
 */
class VerticalPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /** The page shown, from 0 to the maximum position. */
    var postion = 0
        private set
    private var maxPosition = 0
    private var headerView: View? = null
    private var footerView: View? = null
    private var contentBuilder: (() -> View)? = null
    private val contentViews = SparseArray<View>()
    private var onPageChangeListener: ((Int, View) -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastY = 0f
    private var downY = 0f

    fun setHeaderView(view: View) {
        headerView?.let { removeView(it) }
        headerView = view
        addView(view)
    }

    fun setFooterView(view: View) {
        footerView?.let { removeView(it) }
        footerView = view
        addView(view)
    }

    fun setContentBuilder(builder: () -> View) {
        contentBuilder = builder
        showPage(postion)
    }

    fun setOnPageChangeListener(listener: (Int, View) -> Unit) {
        onPageChangeListener = listener
    }

    fun setMaxPosition(maxPosition: Int) {
        this.maxPosition = maxPosition
    }

    fun getCurrentContentView(): View? = contentViews[postion]

    /** Shows the page at [position] and tells the listener, which fills it. */
    fun selectPosition(position: Int) {
        if (position < 0 || position > maxPosition) return
        postion = position
        onPageChangeListener?.invoke(position, showPage(position))
    }

    private fun showPage(position: Int): View {
        val page = contentViews[position] ?: contentBuilder!!.invoke().also { contentViews.put(position, it) }
        for (i in 0 until contentViews.size()) {
            contentViews.valueAt(i).let { if (it !== page && it.parent === this) removeView(it) }
        }
        if (page.parent == null) addView(page)
        scrollTo(0, 0)
        return page
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        getCurrentContentView()?.layout(0, 0, width, height)
        headerView?.let { it.layout(0, -it.measuredHeight, width, 0) }
        footerView?.let { it.layout(0, height, width, height + it.measuredHeight) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val content = getCurrentContentView() ?: return false
                val dy = ev.y - downY
                if (dy > touchSlop && postion > 0 && !content.canScrollVertically(-1) ||
                    dy < -touchSlop && postion < maxPosition && !content.canScrollVertically(1)) {
                    lastY = ev.y
                    // The drag is this view's now: the scroll views around it must not take it.
                    parent.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Half the finger's way, within the header above and the footer below.
                val y = scrollY - ((event.y - lastY) / 2).toInt()
                scrollTo(0, y.coerceIn(-(headerView?.height ?: 0), footerView?.height ?: 0))
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val y = scrollY
                scrollTo(0, 0)
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    if (y < 0 && -y >= (headerView?.height ?: 0) / 2) {
                        selectPosition(postion - 1)
                    } else if (y > 0 && y >= (footerView?.height ?: 0) / 2) {
                        selectPosition(postion + 1)
                    }
                }
            }
        }
        return true
    }
}
