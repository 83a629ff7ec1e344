/*
 * Binds each discounted goods entry to one fixed layout showing a rounded picture, the shop and
 * goods names, the price and a struck-through old price. Row clicks go to the inherited listener
 * together with the bound position. The discount label text is filled in while its view stays
 * hidden.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyDisCountGoodsBean

class HomeDiscountGoodsAdapter(context: Context) :
    BaseRvAdapter<MyDisCountGoodsBean.DiscountGoodsBean>(context) {

    /**
     * This holds the same context that was passed to the constructor.
     */
    private var mContext: Context = context

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.item_home_discount_goods_layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        Utils.LoadRoundPicture(
            mContext,
            item.photo, holder.getView(R.id.iv_picture) as ImageView
        )
        (holder.getView(R.id.tv_shop_name) as TextView).text = item.shop.title
        (holder.getView(R.id.tv_goods_name) as TextView).text = item.title
        (holder.getView(R.id.tv_goods_price) as TextView).text = item.price

        (holder.getView(R.id.tv_discount) as TextView).visibility =
            View.GONE
        (holder.getView(R.id.tv_old_price) as TextView).visibility = View.VISIBLE
        (holder.getView(R.id.tv_old_price) as TextView).text = moneyFormat(item.getOldprice())
        (holder.getView(R.id.tv_old_price) as TextView).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        (holder.getView(R.id.tv_discount) as TextView).text = item.disclabel

        // The click reports the position and item captured at bind time.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }

    override fun getItemCount(): Int {
        // Returns zero when data is null.
        return data?.size ?: 0
    }

}
