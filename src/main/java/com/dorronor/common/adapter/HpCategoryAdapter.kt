/*
 * Shows a single-choice list of top-level categories. The chosen row uses color_FD7F00 text on
 * white, and every other row uses color_333333 text on color_F9F9F9.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R

/**
 * 分类选择
 */
class HpCategoryAdapter(context: Context) : BaseRvAdapter<HpCateInfoBean>(context) {

    /**
     * This starts at 0, so the first category is highlighted before any tap.
     */
    private var selectedPosition = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]

        val itemView = holder.itemView as TextView
        itemView.text = item.title
        val textColor = ContextCompat.getColor(itemView.context, if (selectedPosition == position) R.color.color_FD7F00 else R.color.color_333333)
        val bgColor = ContextCompat.getColor(itemView.context, if (selectedPosition == position) R.color.white else R.color.color_F9F9F9)
        itemView.setTextColor(textColor)
        itemView.setBackgroundColor(bgColor)

        holder.itemView.setOnClickListener {
            selectedPosition = position
            // The whole list is redrawn so the old highlight clears, and then the listener is told
            // of the new choice.
            notifyDataSetChanged()
            listener?.onItemClick(position, item)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_hp_cate_layout
    }
}
