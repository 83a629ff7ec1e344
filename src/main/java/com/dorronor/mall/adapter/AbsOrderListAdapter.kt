package com.dorronor.mall.adapter

import android.content.Context
import android.view.ViewGroup
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.adapter.MallOrderViewHolder
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.waimai.R

/**
 * A list of mall orders, each shown as the mall row of the combined order list. A tap on a row
 * goes to the item click listener, a tap on one of its buttons to the action listener.
 */
abstract class AbsOrderListAdapter<T : CommonOrderItemBean>(context: Context) : BaseRvAdapter<T>(context) {

    private var onActionClickListener: ((String, T) -> Unit)? = null

    fun setOnActionClickListener(listener: (String, T) -> Unit) {
        onActionClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return MallOrderViewHolder(inflater.inflate(getLayoutResourceId(viewType), parent, false))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        holder as MallOrderViewHolder
        holder.setOnActionClickListener { action, _ -> onActionClickListener?.invoke(action, item) }
        holder.bindData(item)
        holder.itemView.setOnClickListener { listener?.onItemClick(position, item) }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_mall_order_layout
    }
}
