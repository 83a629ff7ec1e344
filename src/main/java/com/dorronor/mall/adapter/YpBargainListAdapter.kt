/*
 * Fills the same row layout as the bargain adapter, but from BargainProductBean items. It adds a
 * new-item badge and takes the struck-through original price from price instead of max_price.
 * Tapping a row opens the goods detail screen for the item's product_id.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.BargainProductBean
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

class YpBargainListAdapter : CommonRecyclerAdapter<BargainProductBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {

    override fun onBindData(holder: CommonHolder, item: BargainProductBean.ItemsBean) {
        holder.itemView.apply {
            // is_new 为空或非0时显示标识
            findViewById<ImageView>(R.id.ivNewType).visibility = if (TextUtils.isEmpty(item.is_new) || item.is_new.toInt() != 0) View.VISIBLE else View.GONE
            // The badge image is set on every bind, whether or not the badge is visible.
            findViewById<ImageView>(R.id.ivNewType).setImageResource(R.mipmap.ic_mall_new_type_2)

            Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(findViewById<ImageView>(R.id.ivBanner))
            findViewById<TextView>(R.id.tvTitle).text = item.title
            findViewById<TextView>(R.id.tvPrice).text = "￥?"
            findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"
            val spannableString = SpannableString("奖励${item.commission}元")
            // As in the other bargain adapter, only the characters between the two-character
            // prefix and the last character are colored.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, spannableString.length - 1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            findViewById<TextView>(R.id.tvReward).text = spannableString
            // 奖励为0，隐藏奖励栏
            val reward = item.commission.toDouble()
            findViewById<TextView>(R.id.tvReward).visibility = if (reward == 0.toDouble()) View.GONE else View.VISIBLE
            findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = "￥" + item.price
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: BargainProductBean.ItemsBean) {
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
    }
}
