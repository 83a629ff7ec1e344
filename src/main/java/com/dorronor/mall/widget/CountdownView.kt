/*
 * Shows the remaining time as hours:minutes:seconds and updates it each second with a
 * CountDownTimer. Each setDeadline call cancels the previous timer, so only one runs at a time,
 * and detaching the view cancels it too.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Shows the time left as HH:mm:ss and counts it down each second. */
class CountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {
    private var timer: CountDownTimer? = null

    /** [millis] is the time left in milliseconds. */
    fun setDeadline(millis: Long) {
        timer?.cancel()
        show(millis)
        // A negative value is clamped to 0, so the timer finishes at once and shows 00:00:00.
        timer = object : CountDownTimer(millis.coerceAtLeast(0), 1000) {
            override fun onTick(millisUntilFinished: Long) = show(millisUntilFinished)
            override fun onFinish() = show(0)
        }.start()
    }

    private fun show(millis: Long) {
        val seconds = millis.coerceAtLeast(0) / 1000
        // For example, 3725000 ms is 3725 s, which shows as 01:02:05. Hours do not wrap, so 100
        // hours show as 100.
        text = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
    }
}
