/*
 * Lists categories and highlights the selected one by cate_id. A click reports the item to the
 * registered listener, stores its cate_id and rebinds every row so the highlight moves.
 */
package com.dorronor.mall.adapter

import android.graphics.Color
import android.view.View

import com.dorronor.mall.model.MallCateBean
import com.dorronor.waimai.R

import kotlinx.android.synthetic.main.mall_rv_item_cate.view.*

class IndexCategoryAdapter : CommonRecyclerAdapter<MallCateBean.ItemsBean>(R.layout.mall_rv_item_cate) {
    private lateinit var mListener: OnItemClickListener
    var selectCateId: String? = null
    private var mPosition: Int = 0
    override fun onBindData(holder: CommonRecyclerAdapter.CommonHolder, item: MallCateBean.ItemsBean) {
        val itemView = holder.itemView
        with(itemView) {
            tvCategory.text = item.title
            // The selected row is white and the others are grey; while selectCateId is null, rows
            // with a non-null cate_id stay grey.
            if (item.cate_id == selectCateId) {
                setBackgroundColor(Color.parseColor("#FFFFFF"))
            } else {
                setBackgroundColor(Color.parseColor("#F5F5F5"))
            }
        }
    }

    // setOnItemClickListener must be called before any click, or reading the lateinit listener
    // throws. The listener runs before selectCateId changes, so it still sees the previous id.
    override fun onItemClicked(itemView: View,  position: Int,  item: MallCateBean.ItemsBean) {
        mListener.onClick(item)
        selectCateId = item.cate_id
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.mListener = listener
    }

    interface OnItemClickListener {
        fun onClick(item: MallCateBean.ItemsBean)
    }
}
