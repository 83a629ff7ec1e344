package com.dorronor.common.adapter

import android.view.View
import com.dorronor.common.model.CommonOrderItemBean

/** A dine-in order of the combined order list; its details are a web page ([CommonOrderItemBean.link]). */
class TangShiOrderViewHolder(itemView: View) : AbsCommonOrderViewHolder(itemView) {
    override fun bindData(itemBean: CommonOrderItemBean) {
        bindOrderRow(itemBean, itemBean.amount, "tang_shi_all", "tang_shi_order_list")
    }
}
