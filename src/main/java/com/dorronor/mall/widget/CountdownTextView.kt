package com.dorronor.mall.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A button text that counts down to a payment deadline after its label, e.g. "去支付 14:59". */
class CountdownTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var label: CharSequence = ""
    private var deadline = 0L

    private val tick = object : Runnable {
        override fun run() {
            val left = (deadline - System.currentTimeMillis()) / 1000
            if (left <= 0) {
                text = label
                return
            }
            text = String.format("%s %02d:%02d", label, left / 60, left % 60)
            postDelayed(this, 1000)
        }
    }

    /** Counts down [seconds] from now after the current text. */
    fun setPayDeadline(seconds: Long) {
        cancelTime()
        label = text
        deadline = System.currentTimeMillis() + seconds * 1000
        tick.run()
    }

    fun cancelTime() {
        removeCallbacks(tick)
    }

    override fun onDetachedFromWindow() {
        cancelTime()
        super.onDetachedFromWindow()
    }
}
