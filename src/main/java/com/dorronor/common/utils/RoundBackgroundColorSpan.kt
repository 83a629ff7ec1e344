/*
 * A ReplacementSpan that draws its text range at its own size and colour inside a rounded
 * rectangle, outlined or filled. getSize and draw both measure with the span's textSize. Each sets
 * values on the shared Paint and restores them before returning, so surrounding text is
 * unaffected.
 */
package com.dorronor.common.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.ReplacementSpan

class RoundBackgroundColorSpan(val textColor: Int,val textSize: Float,val backgroundColor:Int,val corners:Float = 0f,private val horizontalPadding:Int = 0,private val verticalPadding:Int = 0,val stroke:Boolean = true,val strokeWidth:Float = 0f):ReplacementSpan() {
    /**
     * fm is left untouched, so the span does not change the line's ascent or descent.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textSizeTmp = paint.textSize
        paint.textSize = textSize
        val rect = Rect()
        paint.getTextBounds(text.toString(),start,end,rect)
        // Width is the text bounds plus padding on both sides; bounds 30 wide with
        // horizontalPadding 4 gives 38.
        val size = rect.width()+horizontalPadding*2
        paint.textSize = textSizeTmp
        return  size

    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val textSizeTmp = paint.textSize
        val styleTmp = paint.style
        val textColorTmp = paint.color
        val aliasTmp = paint.isAntiAlias
        // With the default stroke = true the box is an outline of strokeWidth; false fills it.
        paint.style = if (stroke)Paint.Style.STROKE else Paint.Style.FILL
        paint.textSize = textSize
        val rect = Rect()
        paint.getTextBounds(text.toString(),start,end,rect)
        val height = rect.height()+verticalPadding*2
        val yTranslate = top + (bottom - top)/2
        // The box is the bounds height plus both vertical paddings plus 10 px, centred on the span's
        // line. A first line of 40 with height 20 spans 5 to 35.
        val rectF = RectF(x,(yTranslate-(height+10)/2).toFloat(),rect.width()+x+horizontalPadding*2,(yTranslate+(height+10)/2).toFloat())
        paint.color = backgroundColor
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        canvas.drawRoundRect(rectF,corners,corners,paint)
        paint.color = textColor
        paint.style = Paint.Style.FILL
        // rect.top is negative (above the baseline), so this puts the text's vertical centre on
        // yTranslate. With top -20 and height 20, abs(-20 + 10) = 10, so the baseline sits 10
        // below the centre.
        val yposition = yTranslate + Math.abs((rect.top + rect.height()/2))
        canvas.drawText(text ?: "",start,end,x + horizontalPadding,yposition.toFloat(),paint)
        // Restores the four saved values in the order they were saved.
        paint.style = styleTmp
        paint.textSize = textSizeTmp
        paint.color = textColorTmp
        paint.isAntiAlias = aliasTmp
    }
}
