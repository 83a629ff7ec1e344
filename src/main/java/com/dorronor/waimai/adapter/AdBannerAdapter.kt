package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.ShopDetail
import com.dorronor.common.utils.loadRoundImage
import com.dorronor.waimai.R

/** A shop's banners; with more than one they go round without end. */
class AdBannerAdapter(context: Context) : BaseRvAdapter<ShopDetail.AdBean>(context) {

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.item_shop_ad

    override fun getItemCount(): Int = if (data.size > 1) Int.MAX_VALUE else data.size

    /** The number of banners. */
    fun getdTrueItemCount(): Int = data.size

    /** The banner shown at a list position. */
    fun getTruePosition(position: Int): Int = if (data.isEmpty() || position < 0) 0 else position % data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val index = getTruePosition(position)
        val ad = data[index]
        holder.getView<ImageView>(R.id.iv_ad).loadRoundImage(ad.thumb)
        holder.itemView.setOnClickListener { listener?.onItemClick(index, ad) }
    }
}
