/*
 * Lists second-hand LifeInfoBean posts in one of two layouts, chosen for the whole adapter by
 * style. For the second layout, it loads the picture and avatar and fills in the name, price and
 * time. It then builds a title in which the category is a rounded, clickable chip, followed by the
 * title text and an optional red-packet icon. Category taps go to onCategoryClickListener, and
 * LinkMovementMethod on the TextView is what makes the chip receive them.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.utils.RoundBackgroundColorSpan
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.sp2px
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R

class SecondHandListAdapter(context: Context, val style: String) : BaseRvAdapter<LifeInfoBean>(context) {

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) R.layout.list_item_second_hand_layout else R.layout.list_item_second_hand2_layout
    }

    override fun getItemViewType(position: Int): Int {
        // The view type depends only on style, not on position, so every row in one adapter shares
        // a layout; "1" selects the first style.
        return if ("1" == style) VIEW_TYPE_STYLE_1 else VIEW_TYPE_STYLE_2
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        // Rows of the first style are filled by bindSecondHandItemData; all others by
        // bindSecondHand2ItemData.
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindSecondHandItemData(context, bean, holder)
        } else {
            bindSecondHand2ItemData(bean, holder)
        }

        holder.itemView.setOnClickListener {

        }
    }

    private fun bindSecondHand2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {

        Utils.LoadStrPicture(
            context,
            item.thumb,
            holder.getView(R.id.iv_picture)
        )

        Utils.LoadStrPicture(
            context,
            item.face,
            holder.getView(R.id.iv_icon)
        )

        holder.getView<TextView>(R.id.tv_contact_name)
            .text = item.nickname

        // A missing inherent_attr or price yields null, which clears the text.
        holder.getView<TextView>(R.id.tv_price)
            .text = item.inherent_attr?.price?.moneyFormat()

        holder.getView<TextView>(R.id.tv_time)
            .text = item.format_dateline

        holder.getView<TextView>(R.id.tv_title)
            .apply {
                val category = item.cate_title
                val spannableString = SpannableStringBuilder(category)
                // Skipping an empty category matters, because setSpan throws on a zero-length
                // SPAN_EXCLUSIVE_EXCLUSIVE span.
                if (spannableString.isNotEmpty()) {
                    val roundBackgroundColorSpan = RoundBackgroundColorSpan(
                        ContextCompat.getColor(this@SecondHandListAdapter.context, R.color.color_4374A9),
                        12.sp2px(this@SecondHandListAdapter.context),
                        ContextCompat.getColor(this@SecondHandListAdapter.context, R.color.color_4374A9),
                        2.dp2px(this@SecondHandListAdapter.context),
                        3.dp2px(this@SecondHandListAdapter.context).toInt(),
                        strokeWidth = 1.dp2px(this@SecondHandListAdapter.context)
                    )
                    val clickableSpan = object: ClickableSpan() {
                        override fun onClick(widget: View) {
                            onCategoryClickListener?.invoke(item)
                        }

                        // Leaving out the super call drops both the underline and the link colour
                        // that ClickableSpan would otherwise apply.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.isUnderlineText = false
                        }
                    }

                    // Both spans cover only the category text; because they are exclusive at the
                    // end, they do not spread over the title appended next.
                    spannableString.setSpan(
                        roundBackgroundColorSpan,
                        0,
                        spannableString.length,
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        clickableSpan,
                        0,
                        spannableString.length,
                        SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // For example, category "Phones" and title "Old phone" give "Phones Old phone ",
                // with only "Phones" styled as a chip.
                spannableString.append(" ${item.title} ")

                // A missing red packet counts as 0, so only a positive id adds the icon.
                val hongbaoId = item.hongbao?.hongbao_id?.toIntValue() ?: 0
                if (hongbaoId > 0) {
                    ImageSpan(this@SecondHandListAdapter.context, R.mipmap.icon_hongbao).also {
                        // The appended space is the placeholder that the ImageSpan draws over.
                        spannableString.append(" ", it, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                this.text = spannableString
                // Without LinkMovementMethod, the TextView would not deliver taps to the
                // ClickableSpan.
                movementMethod = LinkMovementMethod.getInstance()
            }
    }

    /**
     * Defaults to a no-op rather than null; assign it to receive the item whose category chip was
     * tapped.
     */
    var onCategoryClickListener: ((LifeInfoBean) -> Unit)? = { }

}
