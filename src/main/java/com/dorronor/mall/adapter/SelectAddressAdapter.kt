/*
 * Single-choice address list. Each row shows contact, phone and address, with a check on the
 * selected row, and a tap moves the selection and redraws the list.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.AddressBean
import com.dorronor.waimai.R

/**
 * 收货地址单选列表，默认选中第一个
 */
class SelectAddressAdapter(context: Context) : BaseRvAdapter<AddressBean>(context) {
    /**
     * Starts at 0, so the first address counts as chosen until another is tapped.
     */
    private var selectIndex = 0

    /**
     * Null when the index is past the end of the list, e.g. index 0 on an empty list.
     */
    val selectAddress: AddressBean?
        get() = data.getOrNull(selectIndex)

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.mall_item_select_address_layout

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        holder.getView<TextView>(R.id.tvName).text = "${bean.contact}  ${bean.mobile}"
        holder.getView<TextView>(R.id.tvAddress).text = "${bean.addr} ${bean.house}"
        holder.getView<View>(R.id.ivCheck).isSelected = position == selectIndex
        holder.itemView.setOnClickListener {
            selectIndex = position
            notifyDataSetChanged()
        }
    }
}
