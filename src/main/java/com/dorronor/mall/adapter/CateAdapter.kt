/*
 * Category sidebar that paints the selected row white and the rest light grey. A tap moves the
 * selection, redraws every row and then reports the tapped category to the listener.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.R

/**
 * 商品列表左侧的分类栏，选中的分类为白底；添加分类后自行刷新
 */
class CateAdapter(context: Context) : BaseRvAdapter<MallCateBean.ItemsBean>(context) {
    /**
     * Index of the highlighted row; it starts at the first category and clearData sets it back
     * there.
     */
    private var selectPosition = 0

    override fun getLayoutResourceId(viewType: Int): Int = R.layout.mall_rv_item_cate

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        holder.getView<TextView>(R.id.tvCategory).text = bean.title
        holder.itemView.setBackgroundColor(Color.parseColor(if (position == selectPosition) "#FFFFFF" else "#F5F5F5"))
        holder.itemView.setOnClickListener {
            selectPosition = position
            notifyDataSetChanged()
            listener?.onItemClick(position, bean)
        }
    }

    /**
     * Redraws the whole list after adding, so callers need not notify.
     */
    override fun addData(list: List<MallCateBean.ItemsBean>?) {
        super.addData(list)
        notifyDataSetChanged()
    }

    override fun clearData() {
        super.clearData()
        selectPosition = 0
    }
}
