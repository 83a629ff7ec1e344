/*
 * Lists a live's goods with photo, title and formatted price. The count is capped at COLUMNS until
 * showAll toggles to the full list. Rows are bound through the base class's bandData.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.waimai.R
import com.dorronor.waimai.model.LiveListDataBean

/**
 * The goods of a live in a grid of [COLUMNS] columns: one row until [showAll] expands it, and the
 * next [showAll] folds it again.
 */
class MyLiveReplayGoodsAdapter(context: Context, private val recyclerView: RecyclerView) :
    MyBaseRvAdapter<LiveListDataBean.DataBean.ProductBean>(context) {
    companion object {
        const val COLUMNS = 3
    }

    private var isShowAll = false

    /**
     * Flips the state, rebinds the rows, and asks the list to lay out again so that its height
     * follows the new item count.
     */
    fun showAll() {
        isShowAll = !isShowAll
        notifyDataSetChanged()
        recyclerView.requestLayout()
    }

    /**
     * Folded, 7 goods show as 3 and 2 goods as 2; expanded, all of them show.
     */
    override fun getItemCount(): Int = if (isShowAll) data.size else Math.min(data.size, COLUMNS)

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.live_replay_goods_item

    override fun bandData(holder: BaseViewHolder, itemData: LiveListDataBean.DataBean.ProductBean, position: Int) {
        Glide.with(mContext).load(itemData.photo).into(holder.getView<ImageView>(R.id.iv_goodsPhoto))
        holder.getView<TextView>(R.id.tv_goodsTitle).text = itemData.title
        // The price is passed as the format argument of the live_price string resource.
        holder.getView<TextView>(R.id.tv_goodsPrice).text = mContext.getString(R.string.live_price, itemData.price)
    }
}
