package com.dorronor.waimai.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

/** The state tag of a live (live, coming, replay), each in its own colour, and a text beside it. */
class MyLiveListTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    enum class TagStatus(val text: Int, val color: String) {
        LIVING(R.string.live_tag_living, "#FF725C"),
        NOSTART(R.string.live_tag_nostart, "#4A9FFD"),
        REPLAY(R.string.live_tag_replay, "#999999")
    }

    private val statusView = TextView(context)
    private val descView = TextView(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.parseColor("#80000000"))
        val padding = 4.dp2px(context).toInt()
        for (view in listOf(statusView, descView)) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            view.setTextColor(Color.WHITE)
            view.setPadding(padding, 0, padding, 0)
            addView(view)
        }
        setCurrentStatus(TagStatus.LIVING)
    }

    /** Shows the state; the text beside it shows again until it is hidden. */
    fun setCurrentStatus(status: TagStatus) {
        statusView.setText(status.text)
        statusView.setBackgroundColor(Color.parseColor(status.color))
        descView.visibility = VISIBLE
    }

    fun setDescText(text: String) {
        descView.text = text
    }

    fun setDescTextVisibility(visibility: Int) {
        descView.visibility = visibility
    }
}
