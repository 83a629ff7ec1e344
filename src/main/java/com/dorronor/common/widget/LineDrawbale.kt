/*
 * Draws one straight line, solid or dashed through a DashPathEffect, across the centre of its
 * bounds. Vertical lines run top to bottom and horizontal lines left to right. onBoundsChange
 * copies the bounds into mBounds, which draw reads. Alpha and colour filter changes go straight to
 * the single Paint.
 */
package com.dorronor.common.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * [strokeWidth]宽度
 * [dashWidth]虚线的宽度
 * [dashGap]虚线线之间的间隔
 */

class LineDrawbale(
    val strokeWidth: Int,
    val dashWidth:Float = 0f,
    val dashGap:Float = 0f,
    val orientation: Orientation,
    color: Int
): Drawable() {
    /**
     * Stroke style with strokeWidth as the line thickness; the dash pattern alternates dashWidth
     * drawn and dashGap skipped, offset by a phase of 1.
     */
    lateinit var mPaint: Paint
    val mBounds: Rect = Rect()

    init {
        mPaint = Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            this.color = color
            this.strokeWidth = this@LineDrawbale.strokeWidth.toFloat()
            pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 1f)
        }
    }

    override fun onBoundsChange(bounds: Rect?) {
        super.onBoundsChange(bounds)
        bounds?.let {
            // Copied rather than referenced, so draw keeps using the last bounds set even if the
            // caller reuses its Rect.
            mBounds.set(it)
        }
    }

    override fun draw(canvas: Canvas) {
        // Lines span the full bounds through the centre. Integer division rounds down, e.g. width
        // 9 gives x = left + 4.
        when (orientation) {
            Orientation.VERTICAL -> {
                /**
                 * startX中点
                 * startY 顶部
                 * endX中点
                 * endY底部
                 */

                canvas.drawLine((mBounds.left + mBounds.width()/2).toFloat(), mBounds.top.toFloat(), (mBounds.left + mBounds.width()/2).toFloat(), mBounds.bottom.toFloat(), mPaint)
            }
            Orientation.HORIZONTAL -> {
                /**
                 * startX 左部
                 * startY中点
                 * endX最右侧
                 * endY中点
                 */
                canvas.drawLine(mBounds.left.toFloat(), (mBounds.top + mBounds.height()/2).toFloat(), mBounds.right.toFloat(), (mBounds.top + mBounds.height()/2).toFloat(), mPaint)
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        mPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.setColorFilter(colorFilter)
    }

    /**
     * Reports translucent whatever the alpha or colour, since the line covers only a strip of the
     * bounds.
     */
    override fun getOpacity(): Int {
        @Suppress("DEPRECATION")
        return PixelFormat.TRANSLUCENT
    }

}
