/*
 * Binds shop recommendation cards that repeat without end: each card shows a banner, a round logo,
 * a title, activity tags in a MaxLineFlowLayout and a horizontal strip of the shop's products.
 * While data exists the item count is inflated, and each position is mapped back into the data by
 * remainder. Tapping a product opens ShopActivity for that shop and product, and tapping the card
 * goes to the base adapter's listener.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.loadImage
import com.dorronor.common.utils.loadRoundImage
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.ShopActivity
import com.dorronor.waimai.model.ShopItems
import com.dorronor.waimai.widget.MaxLineFlowLayout

class HomeRecommendShopAdapter(context: Context) : BaseRvAdapter<ShopItems>(context) {

    // 循环展示，无数据时不展示
    override fun getItemCount(): Int {
        // Integer.MAX_VALUE lets the list keep scrolling; with no data the count is 0, so binding
        // never takes a remainder by zero.
        return if (data.isEmpty()) 0 else Integer.MAX_VALUE
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Positions wrap by remainder: with 3 shops, position 7 binds data[1].
        val item = data[position % data.size]

        // 背景图
        val shopBgView = holder.getView<ImageView>(R.id.iv_shop_bg)
        shopBgView.loadImage(item.banner)

        // 设置店铺基本信息
        val shopIconView = holder.getView<ImageView>(R.id.iv_shop_icon)
        shopIconView.loadRoundImage(item.logo)
        val shopTitleView = holder.getView<TextView>(R.id.tv_shop_title)
        shopTitleView.text = item.title

        // 设置标签
        val shopFlowLayout = holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
        // A recycled card still holds the previous shop's tags, so they are cleared before the new
        // ones are added.
        shopFlowLayout.removeAllViews()
        if (item.huodong?.isNotEmpty() == true) {
            for (bean in item.huodong!!) {
                shopFlowLayout.addView(getTagView(shopFlowLayout, bean.title))
            }
        }

        val listView = holder.getView<RecyclerView>(R.id.rv_list)
        listView.layoutManager = LinearLayoutManager(listView.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter = HomeGoodsAdapter(listView.context)
        adapter.addData(item.products)
        adapter.setOnItemClickListener { _, data ->
            Log.d("jyw", "点击了某个商品== ${data.good}")
            listView.context?.let {
                it.startActivity(ShopActivity.buildSelectProductIntent(listView.context, data.shop_id, data.product_id))
            }
        }
        listView.adapter = adapter
        // Setting null removes any fling listener the recycled list already had.
        listView.onFlingListener = null

        holder.itemView.setOnClickListener {
            // The listener gets the raw position, which can be far beyond data.size, together with
            // the wrapped item.
            listener?.onItemClick(position, item)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.item_home_shop_recommend_layout
    }

    private fun getTagView(parent: ViewGroup, text: String): View {
        val textView = inflater.inflate(R.layout.item_tag_layout, parent, false) as TextView
        textView.text = text
        return textView
    }
}
