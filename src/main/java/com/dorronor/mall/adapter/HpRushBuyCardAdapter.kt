/*
 * Binds one rush-buy item into a card row and opens the goods detail screen when the row is
 * tapped. onBindData parses is_new, commission, the prices and huodong_ltime from strings on every
 * bind. newType is fixed at construction, so all rows of one adapter share the same badge image.
 * onItemClicked passes only the item's product_id to QiangGouGoodsDetailActivity.buildIntent.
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

import kotlinx.android.synthetic.main.mall_rv_item_rush_to_buy_card.view.*

import java.text.DecimalFormat

class HpRushBuyCardAdapter(private val newType: String) :
    CommonRecyclerAdapter<HpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_card) {
    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: HpRushBuyBean.ItemsBean) {
        val itemView = holder.itemView
        // A null or empty is_new shows the badge. Otherwise it is parsed as an integer and only 0
        // hides it, so "0" hides the badge and "1" or "2" show it.
        val newTypeVisibility: Int = if (TextUtils.isEmpty(item.is_new)) {
            ImageView.VISIBLE
        } else {
            if (item.is_new.toInt() == 0) ImageView.GONE else ImageView.VISIBLE
        }
        with(itemView) {
            ivNewType.visibility = newTypeVisibility
            // "color3" and any unknown newType fall back to the same type_1 image.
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
            // Index 2 skips the two-character prefix and length - 1 leaves out the trailing unit,
            // so only the amount is coloured. For example, commission "5.5" builds a 6-character
            // string and the span covers [2, 5).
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
            // "0" and "0.00" both parse to 0.0, so either one hides the reward line.
            tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE
            // "#.##" keeps at most two decimals and drops trailing zeros: 12.50 shows as 12.5 and
            // 12.0 as 12.
            val formatPrice = DecimalFormat("#.##")
            tvPrice.text = "￥${formatPrice.format(item.huodong_price.toDouble())}"
            tvOriginalPrice.text = "￥${formatPrice.format(item.max_price.toDouble())}"
            // The value is scaled by 1000 before setDeadline, so 90 becomes 90000.
            tvCountDown.setDeadline(item.huodong_ltime.toLong() * 1000)
        }
    }

    override fun onItemClicked(itemView: View,  position: Int,  item: HpRushBuyBean.ItemsBean) {
        with(itemView) {
            context.startActivity(QiangGouGoodsDetailActivity.buildIntent(context, item.product_id))
        }
    }
}
