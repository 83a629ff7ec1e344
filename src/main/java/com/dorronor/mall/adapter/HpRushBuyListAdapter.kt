/*
 * Binds a rush-buy item into a list row that adds a remaining-stock line to the fields the card
 * and large rows show. All of the row's numeric text comes from string fields of the item, parsed
 * on each bind. The badge image depends only on newType, set when the adapter is built. Tapping a
 * row starts QiangGouGoodsDetailActivity with the item's product_id.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.HpRushBuyBean
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.mall_rv_item_rush_to_buy_list.view.*

import java.text.DecimalFormat

class HpRushBuyListAdapter(private val newType: String) :
    CommonRecyclerAdapter<HpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_list) {
    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: HpRushBuyBean.ItemsBean) {
        val itemView = holder.itemView
        // The visibility is computed before the view block: null or empty is_new means visible, a
        // parsed 0 means gone, and any other integer means visible.
        val newTypeVisibility: Int = if (TextUtils.isEmpty(item.is_new)) {
            ImageView.VISIBLE
        } else {
            if (item.is_new.toInt() == 0) ImageView.GONE else ImageView.VISIBLE
        }
        with(itemView) {
            ivNewType.visibility = newTypeVisibility
            // The "color3" branch and the else branch choose the same type_1 image.
            ivNewType.setImageResource(
                when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    "color3" -> R.mipmap.ic_mall_new_type_1
                    else -> R.mipmap.ic_mall_new_type_1
                }
            )
            Glide.with(itemView.context)
                .asBitmap()
                .load(item.photo)
                .into(ivBanner)
            tvTitle.text = item.title
            tvBrowseCount.text = "${item.views}浏览"
            val reward =
                SpannableString("奖励${item.commission}元")
            // Only the amount between the two-character prefix and the one-character suffix is
            // coloured. For example, "奖励3元" colours index 2 alone.
            reward.setSpan(
                ForegroundColorSpan(
                    Color.parseColor(
                        "#FF4D5B"
                    )
                ),
                2,
                reward.length - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            tvReward.text = reward
            // A commission that parses to 0.0 hides the reward text entirely instead of showing a
            // zero amount.
            tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE
            // The formatter rounds to two decimals and strips trailing zeros, so 15.456 shows as
            // 15.46 and 15.00 as 15.
            val formatPrice = DecimalFormat("#.##")
            tvPrice.text = "￥${formatPrice.format(item.huodong_price.toDouble())}"
            tvOriginalPrice.text = "￥${formatPrice.format(item.max_price.toDouble())}"
            // The value is multiplied by 1000 before setDeadline; for example, 3600 becomes
            // 3600000.
            tvCountDown.setDeadline(item.huodong_ltime.toLong() * 1000)
            // huodong_stock is passed as the format argument of mall_stock_format2, so the string
            // resource decides the wording around it.
            tvSurplus.text = itemView.context.getString(R.string.mall_stock_format2, item.huodong_stock)
        }
    }

    override fun onItemClicked(itemView: View,  position: Int,  item: HpRushBuyBean.ItemsBean) {
        with(itemView) {
            context.startActivity(QiangGouGoodsDetailActivity.buildIntent(context, item.product_id))
        }
    }
}
