/*
 * Shows each order type string as the row's text, so the row layout must be a TextView itself. A
 * tap reports its position and string to the listener set on the base adapter.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.TextView
import com.dorronor.waimai.R

/** The order types of the "my orders" title picker. */
class OrderTypeListAdapter(context: Context) : BaseRvAdapter<String>(context) {

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        (holder.itemView as TextView).text = item
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.mall_item_popup_order_type
    }
}
