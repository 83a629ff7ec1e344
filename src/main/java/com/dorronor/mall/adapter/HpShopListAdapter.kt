/*
 * Shows one shop per row, with logo, rating, views, hours, distance, a tag flow and a takeaway
 * marker, and opens YellowPageActivity on tap. Each bind rebuilds the tag flow from item.tags and
 * wires a fresh expand listener. That listener switches the flow between two lines and one line
 * using a flag captured from that bind. The shop id reaches the next screen as the "shopId" extra.
 */
package com.dorronor.mall.adapter

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dorronor.mall.activity.YellowPageActivity
import com.dorronor.mall.model.ShopListBean
import com.dorronor.waimai.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

import kotlinx.android.synthetic.main.mall_rv_item_shop.view.*

class HpShopListAdapter : CommonRecyclerAdapter<ShopListBean.ItemsBean>(R.layout.mall_rv_item_shop) {
    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: ShopListBean.ItemsBean) {
        val itemView = holder.itemView
        // One flag for each bound row's expand button, as each bind starts at two lines. True
        // means the next click collapses to one line.
        var isShowActivity = true
        with(itemView) {
            // Unlike the rush-buy adapters, the badge shows only when is_new equals "1"; null,
            // empty or any other value hides it.
            ivNewType.visibility = if (item.is_new == "1") View.VISIBLE else View.GONE
            Glide.with(itemView.context)
                .asBitmap()
                .load(item.logo)
                .into(ivShopLogo)
            tvTitle.text = item.title
            tvRating.text = item.avg_score//评分
            tvHots.text = item.views//人气
            tvBusinessHour.text = "营业时间 ${item.yy_time}"//营业时间
            tvDistance.text = item.juli_label//距离

            // The flow is reset to two lines and emptied on every bind, so a recycled row does not
            // keep the line limit or tags from its previous shop.
            flSupportType.setMaxLine(2)
            flSupportType.removeAllViews()
            // Each tag becomes a new TextView with 10sp red text on the stroke background.
            flSupportType.adapter = object : TagAdapter<String>(item.tags) {
                override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                    return TextView(itemView.context).apply {
                        text = t
                        // setPadding takes raw pixels, so these values do not scale with screen
                        // density.
                        val paddingHorizontal = 8
                        val paddingVertical = 4
                        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
                        textSize = 10f
                        setTextColor(Color.parseColor("#FF4D5B"))
                        setBackgroundResource(R.drawable.bg_stroke_nearby)
                    }
                }
            }
            tvTakeaway.visibility = if ("1" == item.have_waimai) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // The expand icon appears only when the flow holds four or more child views; three
            // tags hide it.
            ivExpand.visibility =
                if (flSupportType.childCount < 4) View.GONE else View.VISIBLE
            ivExpand.setOnClickListener {
                // A click while the flag is true sets one line, and the branch yields true, which
                // is negated to false. The next click sets two lines and yields false, which is
                // negated back to true.
                isShowActivity = !if (isShowActivity) {
                    flSupportType.setMaxLine(1)
                    true
                } else {
                    flSupportType.setMaxLine(2)
                    false
                }
            }
        }
    }

    override fun onItemClicked(itemView: View,  position: Int,  item: ShopListBean.ItemsBean) {
        with(itemView) {
            val intent = Intent(context, YellowPageActivity::class.java)
            intent.putExtra("shopId", item.shop_id)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the row's context is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
