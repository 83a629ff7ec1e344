/*
 * Binds each recommended goods with its logo, name and price, and labels the add button by whether
 * a spec choice is needed. Taps leave through two channels. The add button reports to
 * onItemEventListener with an ItemEvent code, and the whole row reports to the base adapter's item
 * listener.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.SaveCommodityUtils
import com.dorronor.common.utils.ToastUtil
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.moneyFormat
import com.dorronor.waimai.R
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.OrderingPersonBean

/**
 * A shop's recommended goods in a row. The add button of a goods with specs or attributes asks
 * for the spec picker (event [EVENT_SHOW_SPEC]); of another goods it adds one to the cart and
 * tells that the cart changed (event [EVENT_CART_CHANGED]).
 */
class ShopRecommendAdapter(context: Context?, private val orderingPersonBean: OrderingPersonBean) :
    BaseRvAdapter<Goods>(context) {
    private var onItemEventListener: OnItemEventListener? = null

    class ItemEvent(val event: Int)

    fun interface OnItemEventListener {
        fun onItemEvent(position: Int, data: Any, event: ItemEvent)
    }

    fun setOnItemEventListener(listener: OnItemEventListener) {
        onItemEventListener = listener
    }

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_shop_recommend

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val goods = data[position]
        holder.getView<ImageView>(R.id.iv_logo).loadImage(goods.logo)
        holder.getView<TextView>(R.id.tv_name).text = goods.name
        holder.getView<TextView>(R.id.tv_price).text = moneyFormat(goods.price)
        // A goods counts as having specs when is_spec is "1" or its detail lists specifications,
        // and either sends the tap to the picker instead of the cart. productsEntity is read
        // without a null check, so bound goods need it set.
        val hasSpec = "1" == goods.is_spec || goods.productsEntity.specification.isNotEmpty()
        val add = holder.getView<TextView>(R.id.tv_add)
        add.setText(if (hasSpec) R.string.shop_choose_spec else R.string.shop_add)
        add.setOnClickListener {
            if (hasSpec) {
                onItemEventListener?.onItemEvent(position, goods, ItemEvent(EVENT_SHOW_SPEC))
            } else if (SaveCommodityUtils.addGoods(goods, orderingPersonBean.orderingPersonId)) {
                onItemEventListener?.onItemEvent(position, goods, ItemEvent(EVENT_CART_CHANGED))
            } else {
                ToastUtil.show("库存不足")
            }
        }
        holder.itemView.setOnClickListener { listener?.onItemClick(position, goods) }
    }

    companion object {
        /**
         * Codes carried in ItemEvent.event, against which listeners compare.
         */
        const val EVENT_SHOW_SPEC = 18
        const val EVENT_CART_CHANGED = 19
    }
}
