/*
 * Binds house listings in one of two layouts, chosen by the style string given at construction:
 * "1" selects the first layout and any other value selects the second. The first layout is filled
 * by bindHouseItemData, which also gets the tag-click callback. The second is filled here with a
 * title, a rounded picture, a price whose last character is raised and halved in size, and margins
 * that depend on the row's place in the list.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class HouseListAdapter(context: Context, val style: String) : BaseRvAdapter<LifeInfoBean>(context) {

    /**
     * The default callback does nothing, so rows can be bound before a caller sets one.
     */
    var onTagClickListener: (LifeInfoBean, TagInfoBean) -> Unit = { _, _ -> }

    override fun getItemViewType(position: Int): Int {
        // Every row gets the same view type, because the type depends only on style and not on
        // position.
        return if ("1" == style) VIEW_TYPE_STYLE_1 else VIEW_TYPE_STYLE_2
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindHouseItemData(context, item, holder, onTagClickListener)
        } else {
            bindHouse2ItemData(item, holder)
        }
        holder.itemView.setOnClickListener {
        }
    }

    private fun bindHouse2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        holder.getView<TextView>(R.id.tv_title).text = item.title
        Utils.LoadRoundPicture(context, item.thumb, holder.getView(R.id.iv_picture))

        val priceText = SpannableString(context.getString(R.string.house_price_format2, item.inherent_attr?.price))
        val superSpan = SuperscriptSpan()// 上标
        val sizeSpan = RelativeSizeSpan(0.5f)// 设置大小
        // Both spans cover only the final character: for a formatted string of length 5, they run
        // from index 4 to 5.
        priceText.setSpan(superSpan, priceText.lastIndex, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceText.setSpan(sizeSpan, priceText.lastIndex, priceText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.getView<TextView>(R.id.tv_price).text = priceText

        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams

        val startMargin = 12.dp2px(context).toInt()
        val endMargin = 4.dp2px(context).toInt()

        // The first row gets a 12dp start and a 4dp end margin, the last row gets the mirror of
        // that, and rows in between get 4dp on both sides. With a single row, 0 equals itemCount -
        // 1, so the first branch wins.
        when (holder.layoutPosition) {
            0 -> {
                layoutParams.marginStart = startMargin
                layoutParams.marginEnd = endMargin
            }
            itemCount - 1 -> {
                layoutParams.marginEnd = startMargin
                layoutParams.marginStart = endMargin
            }
            else -> if (holder.layoutPosition > 0 && holder.layoutPosition < itemCount - 1) {
                layoutParams.marginEnd = endMargin
                layoutParams.marginStart = endMargin
            }
        }
        holder.itemView.layoutParams = layoutParams
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) {
            R.layout.list_item_house_layout
        } else {
            R.layout.list_item_house2_layout
        }
    }

    companion object {

        /**
         * These two values only need to differ so that getLayoutResourceId can pick a layout.
         */
        private const val VIEW_TYPE_STYLE_1 = 0b10010
        private const val VIEW_TYPE_STYLE_2 = 0b10011
    }
}
