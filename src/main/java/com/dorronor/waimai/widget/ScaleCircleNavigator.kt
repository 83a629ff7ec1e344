package com.dorronor.waimai.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import net.lucode.hackware.magicindicator.abs.IPagerNavigator

/** A row of dots for a banner, the selected one larger and in its own colour. */
class ScaleCircleNavigator(context: Context?) : View(context), IPagerNavigator {
    private var circleCount = 0
    private var selected = 0
    private var normalColor = 0
    private var selectedColor = 0
    private var followTouch = true
    private val radius = 3 * resources.displayMetrics.density
    private val spacing = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setFollowTouch(followTouch: Boolean) {
        this.followTouch = followTouch
    }

    fun setNormalCircleColor(color: Int) {
        normalColor = color
        invalidate()
    }

    fun setSelectedCircleColor(color: Int) {
        selectedColor = color
        invalidate()
    }

    fun setCircleCount(count: Int) {
        circleCount = count
    }

    override fun onPageSelected(position: Int) {
        selected = position
        invalidate()
    }

    override fun notifyDataSetChanged() {
        selected = 0
        requestLayout()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val step = radius * 2 + spacing
        var x = (width - step * circleCount + spacing) / 2 + radius
        for (i in 0 until circleCount) {
            paint.color = if (i == selected) selectedColor else normalColor
            canvas.drawCircle(x, height / 2f, if (i == selected) radius * 1.5f else radius, paint)
            x += step
        }
    }
}
