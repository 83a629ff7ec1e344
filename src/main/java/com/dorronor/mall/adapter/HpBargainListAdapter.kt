/*
 * Binds one bargain item into a mall_rv_item_bargain_list row and opens the bargain detail screen
 * when the row is clicked. The three constructor strings apply to every row in the same way:
 * isShow and the item's is_new flag together decide whether the new badge shows, newType picks the
 * badge image, and showBtn shows tvBargain only when it is exactly "show". The price text is
 * always the same string resource. The reward line colours only the commission amount and is
 * hidden when the commission is zero.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_bargain_list.view.*

/**
 * 首页砍价商品列表适配器
 */
class HpBargainListAdapter(private val isShow: String, private val newType: String, val showBtn: String) : CommonRecyclerAdapter<HpBargainBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {


    override fun onBindData(holder: CommonHolder, item: HpBargainBean.ItemsBean) {
        val itemView = holder.itemView


        // 是否新商品
        itemView.ivNewType.visibility = if ("1" == item.is_new && "show" == isShow) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // "color3" and every unknown value both map to ic_mall_new_type_1, so only "color1" and
        // "color2" change the image.
        itemView.ivNewType.setImageResource(when (newType) {
            "color1" -> R.mipmap.ic_mall_new_type_3
            "color2" -> R.mipmap.ic_mall_new_type_2
            "color3" -> R.mipmap.ic_mall_new_type_1
            else -> R.mipmap.ic_mall_new_type_1
        })

        // 是否隐藏立即参与按钮
        itemView.tvBargain.visibility = if (showBtn=="show") View.VISIBLE else View.GONE

        Glide.with(itemView.context)
                .asBitmap().load(item.photo)
                .into(itemView.ivBanner)

        itemView.tvTitle.text = item.title

        itemView.tvPrice.setText(R.string.mall_free2)

        itemView.tvBrowseCount.text = item.views + "浏览"

        // 奖励 0不奖励
        val reward = SpannableString("奖励" + item.commission + "元")
        // Index 2 skips the two-character 奖励 prefix and length - 1 leaves out 元. For example,
        // commission "5.5" gives "奖励5.5元" (length 6), and characters 2 to 5, exactly "5.5", are
        // coloured.
        reward.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, reward.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        itemView.tvReward.text = reward
        itemView.tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE

        itemView.tvOriginalPrice.text = "￥" + item.max_price
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpBargainBean.ItemsBean) {
        // Every row opens the bargain detail screen with the item's product_id, whatever kind of
        // goods it holds.
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context,item.product_id))
    }
}
