/*
 * Shows a rotating page of five recommended shops taken from a larger list. setTotalData stores
 * the full list and fills data with the first page. nextPage advances currentIndex by five and
 * refills data, wrapping around the end of the list. Lists of five shops or fewer are shown whole
 * and never page.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.loadImage
import com.dorronor.waimai.R
import com.dorronor.waimai.model.HotSearchData
import kotlin.math.min

class RecommendShopCycleAdapter(context: Context) : BaseRvAdapter<HotSearchData.ShopInfo>(context) {
    private val pageSize = 5
    private var currentIndex = 0
    /**
     * The full list. data holds only the page on screen.
     */
    private var totalData = mutableListOf<HotSearchData.ShopInfo>()

    init {
        if (totalData.size <= pageSize)
            data.addAll(totalData)
        else {
            data.addAll(getPageData())
        }
    }

    fun setTotalData(list: List<HotSearchData.ShopInfo>) {
        // An empty list keeps the previous shops. This method does not notify the RecyclerView
        // itself.
        if (list.isEmpty())
            return
        totalData.clear()
        totalData.addAll(list)
        data.clear()
        currentIndex = 0
        if (totalData.size <= pageSize) {
            data.addAll(totalData)
        } else {
            data.addAll(getPageData())
        }
    }

    private fun getPageData(): List<HotSearchData.ShopInfo> {
        val outList = mutableListOf<HotSearchData.ShopInfo>()
        // Indices wrap with the modulo, so a page always has five shops. Example: seven shops with
        // currentIndex 5 give shops 5, 6, 0, 1 and 2.
        for (index in currentIndex until  (currentIndex + pageSize)) {
            outList.add(totalData[index % totalData.size])
        }
        return outList
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_recommend_shop_layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val shopInfo = data[position]
        holder.getView<ImageView>(R.id.iv_pic).loadImage(shopInfo.logo)
        holder.getView<TextView>(R.id.tv_title).text = shopInfo.title
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, shopInfo)
        }
    }

    override fun getItemCount(): Int {
        // Caps the rows at pageSize even if data held more.
        return min(pageSize, super.getItemCount())
    }

    fun nextPage() {
        if (totalData.size <= pageSize) {
            return
        }
        currentIndex += pageSize
        data.clear()
        data.addAll(getPageData())
        notifyDataSetChanged()
    }
}
