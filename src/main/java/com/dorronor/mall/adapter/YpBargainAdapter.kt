/*
 * Binds each bargain item into a recycled list row and opens the goods detail screen for the
 * tapped row's product_id. The row shows the photo loaded with Glide, the title, the view count,
 * an original price taken from max_price, and a reward line whose amount is colored and which is
 * hidden when the amount is zero.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.YpBargainBean
import com.dorronor.mall.widget.StrikeTextView
import com.dorronor.waimai.R

class YpBargainAdapter : CommonRecyclerAdapter<YpBargainBean.ItemsBean>(R.layout.mall_rv_item_bargain_list) {

    override fun onBindData(holder: CommonHolder, item: YpBargainBean.ItemsBean) {
        holder.itemView.apply {
            Glide.with(context)
                    .asBitmap()
                    .load(item.photo)
                    .into(findViewById<ImageView>(R.id.ivBanner))
            findViewById<TextView>(R.id.tvTitle).text = item.title
            findViewById<TextView>(R.id.tvPrice).text = "￥?"
            findViewById<TextView>(R.id.tvBrowseCount).text = "${item.views}浏览"
            val spannableString = SpannableString("奖励${item.commission}元")
            // The span starts at index 2 to skip the two-character prefix and ends at length-1 so
            // the trailing unit stays uncolored. For commission 12.5 the text has 7 characters,
            // and only "12.5" at indices 2 to 5 is colored.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")),2,spannableString.length-1,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            findViewById<TextView>(R.id.tvReward).text = spannableString
            // 奖励为0，隐藏奖励栏
            val reward = item.commission.toDouble()
            findViewById<TextView>(R.id.tvReward).visibility = if (reward == 0.toDouble()) View.GONE else View.VISIBLE
            findViewById<StrikeTextView>(R.id.tvOriginalPrice).text = "￥" + item.max_price
        }
    }

    override fun onItemClicked(itemView: View, position: Int, item: YpBargainBean.ItemsBean) {
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context,item.product_id))
    }
}
