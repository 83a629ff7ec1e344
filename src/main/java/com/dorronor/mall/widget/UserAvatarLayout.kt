package com.dorronor.mall.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorronor.common.utils.dp2px

/** A row of the round faces of those who joined a group buy, at most `max` of them. */
class UserAvatarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun setAdapter(faces: List<String>?, max: Int) {
        removeAllViews()
        val size = dp2px(20, context).toInt()
        faces?.take(max)?.forEachIndexed { index, face ->
            val iv = ImageView(context)
            addView(iv, LayoutParams(size, size).apply { if (index > 0) marginStart = -size / 4 })
            Glide.with(context).load(face).apply(RequestOptions.circleCropTransform()).into(iv)
        }
    }
}
