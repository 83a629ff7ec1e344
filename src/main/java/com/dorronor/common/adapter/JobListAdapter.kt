/*
 * Binds LifeInfoBean job entries in one of two row layouts, chosen once from the constructor's
 * style string, so every row of one adapter shares a layout. Style "1" hands each row to
 * bindJobItemData and passes onTagClickListener along. Any other style builds one styled text
 * line. That line starts with a rounded, clickable category label that calls
 * onCategoryClickListener, followed by the salary, the title and an optional hongbao icon.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.CustomLinkMovementMethod
import com.dorronor.common.utils.RoundBackgroundColorSpan
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.sp2px
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R

class JobListAdapter(context: Context, val style: String) : BaseRvAdapter<LifeInfoBean>(context) {
    /**
     * Starts as a no-op and is only used by style "1" rows.
     */
    var onTagClickListener: ((data: LifeInfoBean, tag: TagInfoBean) -> Unit)? = { _, _ -> }

    var onCategoryClickListener: ((item: LifeInfoBean) -> Unit)? = { }

    override fun getItemViewType(position: Int): Int {
        // The type depends only on style and not on position; it must match the keys in
        // getLayoutResourceId.
        return if ("1" == style) VIEW_TYPE_STYLE_1 else VIEW_TYPE_STYLE_2
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindJobItemData(context, bean, holder, onTagClickListener)
        } else {
            bindJob2ItemData(bean, holder)
        }
        // Setting a listener, even an empty one, makes the row clickable and replaces any listener
        // left from a previous binding.
        holder.itemView.setOnClickListener { }
    }

    private fun bindJob2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        // Parts are added in order: label, optional salary, title, optional icon. The label's
        // spans are EXCLUSIVE_EXCLUSIVE, so text appended later does not extend them.
        val builder = SpannableStringBuilder(item.cate_title)
        // Category label: rounded background and clickable
        builder.takeIf { it.isNotEmpty() }?.also {
            val bgColor = ContextCompat.getColor(context, R.color.color_4374A9)
            val textSize = 12.sp2px(context)
            val radii = 2.dp2px(context)
            val padding = 3.dp2px(context).toInt()
            val strokeWidth = 1.dp2px(context)
            // The same color is used for fill and stroke; only the padding is converted to whole
            // pixels.
            RoundBackgroundColorSpan(bgColor, textSize, bgColor, radii, padding, strokeWidth = strokeWidth).also { backgroundSpan ->
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onCategoryClickListener?.invoke(item)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }.also { clickSpan ->
                    it.setSpan(backgroundSpan, 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    it.setSpan(clickSpan, 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        item.inherent_attr?.salary?.also {
            builder.append("（$it）")
        }
        builder.append(item.title)
        // `it ?: 0 > 0` parses as (it ?: 0) > 0, so a missing or non-positive id adds no icon.
        item.hongbao?.hongbao_id?.toIntValue().takeIf { it ?: 0 > 0 }?.also {
            // The ImageSpan covers the single appended space, so the icon takes that space's place
            // at the end of the line.
            builder.append(" ", ImageSpan(context, R.mipmap.icon_hongbao), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.getView<TextView>(R.id.tv_content).apply {
            this.text = builder
            // A ClickableSpan reacts to taps only when the TextView has a movement method that
            // routes them to it.
            movementMethod = CustomLinkMovementMethod.getInstance()
        }
    }


    override fun getLayoutResourceId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_STYLE_1 -> R.layout.list_item_job_layout
            else -> R.layout.list_item_job2_layout
        }
    }

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

}
