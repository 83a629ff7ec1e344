/*
 * Binds a group-buy item into a mall_rv_item_group_buy_card cell and opens the group-buy detail
 * screen when it is clicked. Only newType comes from the constructor. The new badge depends solely
 * on the item's own is_new value, and the cell also shows both prices, the reward line and the
 * item's member list in userAvatarLayout with the count 3.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.model.HpGroupBuyBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_group_buy_card.view.*

/**
 * 首页拼团数据适配器
 */
class HpGroupBuyCardAdapter(private val newType: String) : CommonRecyclerAdapter<HpGroupBuyBean.ItemsBean>(R.layout.mall_rv_item_group_buy_card) {


    override fun onBindData(holder: CommonHolder, item: HpGroupBuyBean.ItemsBean) {
        val itemView = holder.itemView

        // A null or empty is_new shows the badge. Otherwise it must parse as an Int, and only an
        // explicit zero hides it, so "0" gives GONE while "1" gives VISIBLE. The !! is reached
        // only after isEmpty returned false, so is_new is non-null there.
        itemView.ivNewType.visibility = if (TextUtils.isEmpty(item.is_new) || item.is_new!!.toInt() != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        itemView.ivNewType.setImageResource(when (newType) {
            "color1" -> R.mipmap.ic_mall_new_type_3
            "color2" -> R.mipmap.ic_mall_new_type_2
            "color3" -> R.mipmap.ic_mall_new_type_1
            else -> R.mipmap.ic_mall_new_type_1
        })

        Glide.with(itemView.context)
                .asBitmap().load(item.photo)
                .into(itemView.ivBanner)

        itemView.tvTitle.text = item.title

        itemView.tvBrowseCount.text = item.views + "浏览"

        // 奖励 0不奖励
        val reward = SpannableString("奖励" + item.commission + "元")
        // Index 2 skips 奖励 and length - 1 leaves out 元, so "奖励8元" colours only "8".
        reward.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, reward.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        itemView.tvReward.text = reward
        // commission has to parse as a Double, and a zero commission hides the reward line.
        itemView.tvReward.visibility = if(item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE

        // Both prices always get the ￥ prefix, and there is no placeholder for any activity type.
        itemView.tvPrice.text = "￥" + item.huodong_price
        itemView.tvOriginalPrice.text = "￥" + item.max_price

        itemView.userAvatarLayout.setAdapter(item.member, 3)
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpGroupBuyBean.ItemsBean) {
        itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context,item.product_id))
    }
}
