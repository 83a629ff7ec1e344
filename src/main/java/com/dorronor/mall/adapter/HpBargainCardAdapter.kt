/*
 * Binds bargain items into the card layout through synthetic view references, and opens the
 * bargain detail screen for the tapped item's product_id. Three constructor strings apply the same
 * way to every row. isShow gates the NEW icon, newType picks its drawable, and showBtn shows or
 * hides the bargain label. The reward line is coloured with a span and hidden when the commission
 * parses to zero.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.model.HpBargainBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_bargain_card.view.*

class HpBargainCardAdapter(
    private val isShow: String,//是否显示NEW
    private val newType: String,//显示 new icon 的类型  color1 color2 等
    val showBtn: String//是否显示砍价bg
) : CommonRecyclerAdapter<HpBargainBean.ItemsBean>(
    R.layout.mall_rv_item_bargain_card) {


    override fun onBindData(
        holder: CommonHolder,
        item: HpBargainBean.ItemsBean
    ) {
        holder.itemView.apply{
            // The NEW icon shows only when the item has is_new "1" and isShow is exactly "show".
            with(ivNewType){
                visibility = when{
                    item.is_new == "1" && "show" == isShow -> View.VISIBLE
                    else -> View.GONE
                }
            }
            with(ivNewType){
                // color1 maps to type_3 and color2 to type_2; color3 and every other value fall
                // back to type_1.
                when(newType){
                    "color1" -> R.mipmap.ic_mall_new_type_3
                    "color2" -> R.mipmap.ic_mall_new_type_2
                    "color3" -> R.mipmap.ic_mall_new_type_1
                    else -> R.mipmap.ic_mall_new_type_1
                }.let { setImageResource(it) }
            }
            with(tvBargain){
                visibility = when(showBtn){
                    "show" -> View.VISIBLE
                    else -> View.GONE
                }
            }
            Glide.with(context).asBitmap().load(item.photo).into(ivBanner)
            tvTitle.text = item.title
            // The price always shows the free string resource, whatever the item's prices.
            tvPrice.setText(R.string.mall_free2)
            tvBrowseCount.text = item.views + "浏览"
            val rewardStr = SpannableString("奖励${item.commission}元").apply {
                // The span runs from index 2 to length-1, which covers just the commission. For
                // commission "5", the text has length 4, so span [2,3) colours "5" and leaves the
                // two-character prefix and the trailing unit plain.
                setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")),2,this.length-1,SpannableString.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            tvReward.text = rewardStr
            tvReward.visibility = when(item.commission.toDouble() == 0.toDouble()){
                true -> View.GONE
                false -> View.VISIBLE
            }
            tvOriginalPrice.text = "￥${item.max_price}"
        }
    }

    override fun onItemClicked(
        itemView: View,
        position: Int,
        item: HpBargainBean.ItemsBean
    ) {
        itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context,item.product_id))
    }
}
