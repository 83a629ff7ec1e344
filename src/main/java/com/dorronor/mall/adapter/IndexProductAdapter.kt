/*
 * Two-column goods grid whose rows show picture, name and formatted price. A tap opens the detail
 * screen that matches the goods' true_type.
 */
package com.dorronor.mall.adapter

import android.view.View
import android.widget.TextView
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.mall.activity.BargainGoodsDetailsActivity
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity
import com.dorronor.mall.model.GoodsListBean
import com.dorronor.waimai.R

/**
 * 商品两列表格：图片、名称、价格（无活动为最低价，否则为活动价）；点击按 true_type 打开对应详情
 */
open class IndexProductAdapter : CommonRecyclerAdapter<GoodsListBean>(R.layout.mall_list_item_goods_layout) {

    override fun onBindData(holder: CommonHolder, item: GoodsListBean) {
        holder.itemView.apply {
            Utils.LoadStrPicture(context, item.photo, findViewById(R.id.iv_image))
            findViewById<TextView>(R.id.tv_goods_name).text = item.title
            // huodong_type "0" shows min_price; any other value, such as "1", shows huodong_price.
            findViewById<TextView>(R.id.tv_goods_price).text =
                (if ("0" == item.huodong_type) item.min_price else item.huodong_price).moneyFormat()
        }
    }

    /**
     * true_type "2" opens the bargain detail and "3" the group-buy detail; every other value,
     * including "0" and "1", opens the rush-buy detail. Only the product id is passed.
     */
    override fun onItemClicked(itemView: View, position: Int, item: GoodsListBean) {
        val context = itemView.context
        context.startActivity(
            when (item.true_type) {
                "2" -> BargainGoodsDetailsActivity.buildIntent(context, item.product_id)
                "3" -> PintuanGoodsDetailsActivity.buildIntent(context, item.product_id)
                else -> QiangGouGoodsDetailActivity.buildIntent(context, item.product_id)
            }
        )
    }
}
