package com.dorronor.common.adapter

import android.view.View
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.waimai.R

/** An errand (paotui) order of the combined order list. */
class RunOrderViewHolder(itemView: View) : AbsCommonOrderViewHolder(itemView) {
    override fun bindData(itemBean: CommonOrderItemBean) {
        bindOrderRow(itemBean, itemBean.pei_amount, "run_detail", "run_order_list")
        setButtons(getView(R.id.ll_bottom_container), itemBean)
    }
}
