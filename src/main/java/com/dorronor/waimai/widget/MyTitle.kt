package com.dorronor.waimai.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

/**
 * The screens' title bar: a back button that finishes the host activity, the title (android:text
 * in the layout, or [setTitle]) and an optional right-hand action, hidden until it is shown.
 */
class MyTitle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val backView = TextView(context)
    private val titleView = TextView(context)
    private val rightTitleView = TextView(context)

    init {
        val padding = 15.dp2px(context).toInt()
        backView.setText(R.string.extras_back)
        backView.gravity = Gravity.CENTER_VERTICAL
        backView.setPadding(padding, 0, padding, 0)
        backView.setTextColor(Color.parseColor("#333333"))
        backView.setOnClickListener { (context as? Activity)?.finish() }
        addView(backView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START))

        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        titleView.text = a.getText(0)
        a.recycle()
        titleView.setTextColor(Color.parseColor("#333333"))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        rightTitleView.gravity = Gravity.CENTER_VERTICAL
        rightTitleView.setPadding(padding, 0, padding, 0)
        rightTitleView.setTextColor(Color.parseColor("#333333"))
        rightTitleView.visibility = View.GONE
        addView(rightTitleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END))
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setChangTitleHideBack() {
        backView.visibility = View.GONE
    }

    fun setRightTitleVisiblity(visibility: Int) {
        rightTitleView.visibility = visibility
    }

    fun setRightTitleText(text: String) {
        rightTitleView.text = text
    }

    fun setRightTitleListener(listener: OnClickListener) {
        rightTitleView.setOnClickListener(listener)
    }
}
