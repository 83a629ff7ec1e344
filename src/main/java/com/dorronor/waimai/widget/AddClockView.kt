/*
 * A reminder editor built from its own layout: hour and minute come from two number pickers, and
 * the days from the selected state of the week row's children. Finish collects them into a
 * ClockBean; until setOnActionListener is called, cancel and finish taps do nothing.
 */
package com.dorronor.waimai.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.dorronor.waimai.R

/**
 * Picks a reminder's time (hour and minute) and its days (0 = Sunday to 6 = Saturday; tapping a
 * day selects or unselects it); cancel and finish go to the [OnActionListener].
 */
class AddClockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * allSelectedWeekPosi lists the child indexes of the selected days in ascending order.
     */
    class ClockBean(val hour: Int, val minute: Int, val allSelectedWeekPosi: MutableList<Int>)

    interface OnActionListener {
        fun onCancelClicked()

        fun onFinishClicked(mClockBean: ClockBean)
    }

    private var listener: OnActionListener? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_add_clock, this, true)
        val npHour = findViewById<NumberPicker>(R.id.np_hour)
        npHour.minValue = 0
        npHour.maxValue = 23
        val npMinute = findViewById<NumberPicker>(R.id.np_minute)
        npMinute.minValue = 0
        npMinute.maxValue = 59
        val llWeek = findViewById<LinearLayout>(R.id.ll_week)
        // Each child of the week row is a toggle; its selected state is the only record of the
        // chosen days.
        for (i in 0 until llWeek.childCount) {
            llWeek.getChildAt(i).setOnClickListener { it.isSelected = !it.isSelected }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { listener?.onCancelClicked() }
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            // With the first and third children selected, days is [0, 2].
            val days = (0 until llWeek.childCount).filter { llWeek.getChildAt(it).isSelected }
            listener?.onFinishClicked(ClockBean(npHour.value, npMinute.value, days.toMutableList()))
        }
    }

    fun setOnActionListener(listener: OnActionListener) {
        this.listener = listener
    }
}
