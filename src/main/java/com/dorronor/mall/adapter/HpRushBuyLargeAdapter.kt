/*
 * Fills a large-layout row from one rush-buy item and opens the goods detail screen on tap. The
 * binding matches the card and list adapters: a badge picked by the constructor's newType, banner,
 * title, views, a coloured reward line, formatted prices and a countdown. Numeric fields arrive as
 * strings and are parsed on each bind. The tap handler uses only product_id.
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

import kotlinx.android.synthetic.main.mall_rv_item_rush_to_buy_large.view.*

import java.text.DecimalFormat

class HpRushBuyLargeAdapter(private val newType: String) :
    CommonRecyclerAdapter<HpRushBuyBean.ItemsBean>(R.layout.mall_rv_item_rush_to_buy_large) {

    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: HpRushBuyBean.ItemsBean) {
        val itemView = holder.itemView
        with(itemView) {
            // Null or empty is_new counts as new and shows the badge. A parsed value of 0 hides
            // it, and any other integer shows it.
            ivNewType.visibility = when {
                TextUtils.isEmpty(item.is_new) -> {
                    ImageView.VISIBLE
                }
                item.is_new.toInt() == 0 -> {
                    ImageView.GONE
                }
                else -> {
                    ImageView.VISIBLE
                }
            }
            // Only "color1" and "color2" get their own images; every other newType value gets
            // type_1.
            ivNewType.setImageResource(
                when (newType) {
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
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
            // The span starts after the two-character prefix and stops before the final character.
            // With commission "12", the string "奖励12元" has length 5 and indices 2 to 4 are
            // coloured.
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
            // The value is compared after parsing, so "0", "0.0" and "0.00" all hide the reward.
            tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE

            // The prices show at most two decimals with trailing zeros removed: 9.90 becomes 9.9
            // and 20.00 becomes 20.
            val formatPrice = DecimalFormat("#.##")
            tvPrice.text = "￥${formatPrice.format(item.huodong_price.toDouble())}"
            tvOriginalPrice.text = "￥${formatPrice.format(item.max_price.toDouble())}"
            // The countdown receives huodong_ltime times 1000; for example, 60 becomes 60000.
            tvCountDown.setDeadline(item.huodong_ltime.toLong() * 1000)
        }
    }

    override fun onItemClicked(
        itemView: View,
        position: Int,
        item: HpRushBuyBean.ItemsBean
    ) {
        with(itemView) {
            context.startActivity(QiangGouGoodsDetailActivity.buildIntent(context, item.product_id))
        }
    }
}
