/*
 * Lists selectable coupons with a formatted amount and a title, and checks the one whose unique id
 * matches the stored id. A tap only reports the coupon to the listener; the caller sets the
 * selection.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.moneyFormat
import com.dorronor.waimai.R

/**
 * 优惠券选择列表，已选的券打勾
 */
class CouponsListAdapter(context: Context) : BaseRvAdapter<CouponsInterface>(context) {
    /**
     * Null means no coupon is checked; setting it does not redraw rows by itself.
     */
    private var selectedUniqueId: String? = null

    fun setSelectedUniqueId(id: String?) {
        selectedUniqueId = id
    }

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.mall_item_select_coupon_layout

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        holder.getView<TextView>(R.id.tvAmount).text = bean.getCouponAmount().moneyFormat()
        holder.getView<TextView>(R.id.tvTitle).text = bean.getCouponTitle()
        holder.getView<View>(R.id.ivCheck).isSelected = bean.getUniqueId() == selectedUniqueId
        holder.itemView.setOnClickListener { listener?.onItemClick(position, bean) }
    }
}
