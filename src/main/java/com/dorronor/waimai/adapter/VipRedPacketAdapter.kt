/*
 * Lists red packets, each with a price, a minimum spend, a title, a time limit and a claim button.
 * An empty data list shows one placeholder row instead: getItemCount reports 1, getItemViewType
 * marks that row VIEW_TYPE_EMPTY, and onBindViewHolder returns early for it, so data is never
 * indexed while empty.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.waimai.R
import com.dorronor.waimai.model.VipRedPacketBean

class VipRedPacketAdapter(context: Context) : BaseRvAdapter<VipRedPacketBean.RedPacketBean>(context) {

    companion object {
        const val VIEW_TYPE_NORMAL = 18
        const val VIEW_TYPE_EMPTY = 19
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_EMPTY) {
            R.layout.item_vip_red_packet_empty_layout
        } else {
            R.layout.item_vip_red_packet_layout
        }
    }

    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        return if (itemCount == 0) 1 else itemCount
    }

    override fun getItemViewType(position: Int): Int {
        // super.getItemCount() is the real data size. Checking it, not this override, tells the
        // placeholder apart from a genuine first item.
        return if (position == 0 && super.getItemCount() == 0) {
            VIEW_TYPE_EMPTY
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            return
        }
        val item = data[position]
        val tvPrice = holder.getView(R.id.tv_price) as TextView
        val priceText = moneyFormat(item.amount)
        val spannablePrice = SpannableString(priceText)
        // Shrinks only the first character of the formatted price to 12, with the true flag
        // meaning dip units, and leaves the rest at the layout's size.
        spannablePrice.setSpan(AbsoluteSizeSpan(12, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvPrice.text = spannablePrice

        val tvPriceLimit = holder.getView(R.id.tv_price_limit) as TextView
        tvPriceLimit.text = context.getString(R.string.price_limit, moneyFormat(item.min_amount))

        val tvTitle = holder.getView(R.id.tv_title) as TextView
        tvTitle.text = item.title

        val tvTimeLimit = holder.getView(R.id.tv_time_limit) as TextView
        tvTimeLimit.text = item.limit_time_label

        // An item counts as already claimed when toIntValue(shop_id) is above zero. This flag sets
        // the button text, tint and clickability.
        val isCollect = toIntValue(item.shop_id) > 0

        val tvGet = holder.getView(R.id.tv_get) as TextView
        tvGet.setText(if (isCollect) R.string.已领 else R.string.领取)

        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views that share the same background resource.
        val drawable = tvGet.background.mutate()
        drawable.setTint(ContextCompat.getColor(tvGet.context, if (isCollect) R.color.color_CCCCCC else R.color.color_E9B570))
        tvGet.background = drawable

        if (isCollect) {
            // Cleared explicitly because the holder may be recycled from an unclaimed row whose
            // listener would otherwise stay attached.
            tvGet.setOnClickListener(null)
        } else {
            tvGet.setOnClickListener {
                listener.onItemClick(position, item)
            }
        }
    }
}
