/*
 * Binds each category title into a row and marks only the row at selectPosition as selected. A tap
 * on a row goes to the base adapter's item listener with that row's position and entry.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.ShopDetail
import com.dorronor.waimai.R

/** A shop's categories down the left side, the one shown highlighted. */
class CategoryAdapter(context: Context) : BaseRvAdapter<ShopDetail.ItemsEntity>(context) {
    private var selectPosition = 0

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_shop_category

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        val title = holder.getView<TextView>(R.id.tv_category)
        title.text = item.title
        title.isSelected = position == selectPosition
        holder.itemView.setOnClickListener { listener?.onItemClick(position, item) }
    }

    /**
     * Only stores the index; the rows must be rebound before the highlight moves, because
     * onBindViewHolder reads it.
     */
    fun setSelectPosition(position: Int) {
        selectPosition = position
    }
}
