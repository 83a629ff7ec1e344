/*
 * Binds a GoodsBean item into a mall_rv_item_goods_card grid cell and, on click, sends the user to
 * one of three detail screens. What the cell shows is driven by huodong_type (activity label,
 * price text, original price), while navigation is driven by true_type, so the two fields are read
 * independently. The constructor values apply to every cell: showType with is_new gates the new
 * badge, newType picks its image and hideButton hides tvBargain. The reward line follows the same
 * commission rules as the bargain list adapter.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.GoodsBean
import com.dorronor.waimai.R
import kotlinx.android.synthetic.main.mall_rv_item_goods_card.view.*

/**
 * 首页商品网格
 */
class HpGoodsCardAdapter(private val hideButton: Boolean,private val showType:String,private val newType:String) : CommonRecyclerAdapter<GoodsBean.ItemsBean>(R.layout.mall_rv_item_goods_card) {

    override fun onBindData(holder: CommonHolder, item: GoodsBean.ItemsBean) {
        val itemView = holder.itemView

        // 是否新商品
        itemView.ivNewType.visibility = if ("show" == showType && item.is_new=="1") {
            View.VISIBLE
        } else {
            View.GONE
        }

        // "color3" and any unknown newType both give ic_mall_new_type_1.
        itemView.ivNewType.setImageResource(when (newType) {
            "color1" -> R.mipmap.ic_mall_new_type_3
            "color2" -> R.mipmap.ic_mall_new_type_2
            "color3" -> R.mipmap.ic_mall_new_type_1
            else -> R.mipmap.ic_mall_new_type_1
        })

        item.huodong_type.let {
            // "0" hides the label and "1" to "3" show their image; other values keep the last image.
            itemView.ivActivityLabel.visibility = View.VISIBLE
            when (it) {
                "0" -> itemView.ivActivityLabel.visibility = View.GONE
                "1" -> itemView.ivActivityLabel.setImageResource(R.mipmap.ic_rush_buy)
                "2" -> itemView.ivActivityLabel.setImageResource(R.mipmap.ic_bargain)
                "3" -> itemView.ivActivityLabel.setImageResource(R.mipmap.ic_group_buy)
            }
        }

        itemView.tvBargain.visibility = if (hideButton) View.GONE else View.VISIBLE

        Glide.with(itemView.context)
            .asBitmap().load(item.photo)
            .into(itemView.ivBanner)

        itemView.tvTitle.text = item.title

        // Type "2" shows the placeholder "￥?" instead of a price. Every other type shows
        // huodong_price exactly as given, without a ￥ prefix being added.
        itemView.tvPrice.text = if (item.huodong_type == "2") "￥?" else item.huodong_price

        itemView.tvBrowseCount.text = item.views + "浏览"

        // 奖励 0不奖励
        val reward = SpannableString("奖励" + item.commission + "元")
        // The span runs from index 2 to length - 1, so only the commission is coloured. For
        // example, "奖励12元" has length 5, and characters 2 to 4 cover "12".
        reward.setSpan(ForegroundColorSpan(Color.parseColor("#FF4D5B")), 2, reward.length - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        itemView.tvReward.text = reward
        itemView.tvReward.visibility = if (item.commission.toDouble() == 0.0) View.GONE else View.VISIBLE

        // For huodong_type "0", the text is set to null, which empties the view instead of leaving
        // an earlier item's price. Every other type shows ￥ plus max_price.
        itemView.tvOriginalPrice.text =
            if ("0" == item.huodong_type) {
                null
            } else {
                "￥" + item.max_price
            }

    }

    override fun onItemClicked(itemView: View, position: Int, item: GoodsBean.ItemsBean) {
        // true_type "0" and "1" both open the rush-buy detail screen, "2" opens the bargain screen
        // and "3" the group-buy screen. Any other value makes the click do nothing.
        when(item.true_type){
            "0","1" -> {
                // 1:秒杀;2:砍价;3:拼团;
                itemView.context.startActivity(QiangGouGoodsDetailActivity.buildIntent(itemView.context, item.product_id))
            }
            "2" -> {
                itemView.context.startActivity(BargainGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            }
            "3" -> {
                itemView.context.startActivity(PintuanGoodsDetailsActivity.buildIntent(itemView.context, item.product_id))
            }
        }
    }
}
