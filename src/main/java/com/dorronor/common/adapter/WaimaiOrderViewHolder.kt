/*
 * Binds a takeaway row: the shared fields with amount as the price, the shop logo loaded through
 * Utils.LoadCircslPicture, a shop tag that sends waimai_goShop, and the buttons flagged "1".
 */
package com.dorronor.common.adapter

import android.view.View
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R

/** A takeaway order of the combined order list. */
class WaimaiOrderViewHolder(itemView: View) : AbsCommonOrderViewHolder(itemView) {
    override fun bindData(itemBean: CommonOrderItemBean) {
        bindOrderRow(itemBean, itemBean.amount, "waimai_all", "waimai_order_list")
        Utils.LoadCircslPicture(itemView.context, itemBean.shop_logo, getView(R.id.iv_shop_logo))
        getView<View>(R.id.v_shop_tag).setOnClickListener {
            onActionClickListener?.invoke("waimai_goShop", itemBean)
        }
        setButtons(getView(R.id.ll_bottom_container), itemBean)
    }
}
