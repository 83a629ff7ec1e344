/*
 * Lays its children out in a horizontal row centred in the layout; apart from that it adds nothing
 * to LinearLayout.
 */
package com.dorronor.mall.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout

/**
 * 一排头像，居中排列
 */
class MultiImageLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }
}
