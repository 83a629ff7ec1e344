/*
 * Shows at most eight sub-categories followed by a trailing "+" cell, with one cell marked
 * selected by cate_id. Tapping a data cell selects it, redraws the list and reports the position
 * and item. Tapping the "+" cell reports a null item and keeps the current selection. The
 * remaining methods let other code set the selection, find its index and read the data.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

/**
 * 选择子分类2
 */
class HpSubCategoryAdapter2(context: Context) : BaseRvAdapter<HpCateInfoBean.HpSubCateInfoBean>(context) {

    private var selectedCateId = ""

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // 如果不是[+]则放数据
        val item = if (position < itemCount - 1) data[position] else null
        // 设置文本
        (holder.itemView as TextView).text = item?.title ?: "+"
        (holder.itemView as TextView).isSelected = selectedCateId == item?.cate_id

        holder.itemView.setOnClickListener {
            selectedCateId = item?.cate_id ?: selectedCateId
            notifyDataSetChanged()
            listener?.onItemClick(position, item)
        }

        // 设置样式
        val rvLayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Positions 1, 4 and 7 get 4dp on both sides and all others get none; both cases are set
        // because views are recycled.
        if (position % 3 == 1) {
            val margin = 4.dp2px(context).toInt()
            rvLayoutParams.marginStart = margin
            rvLayoutParams.marginEnd = margin
        } else {
            rvLayoutParams.marginStart = 0
            rvLayoutParams.marginEnd = 0
        }
        holder.itemView.layoutParams = rvLayoutParams
    }

    // 最多只显示8个最常用的二级分类
    override fun getItemCount(): Int {
        // With 3 items this gives 4 rows; with 12 items it caps at 9 rows, so data[8] onward is
        // never shown.
        return minOf(8 + 1, super.getItemCount() + 1)
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_hp_sub_category_layout
    }

    fun setSelectSubCategory(subCategory: HpCateInfoBean.HpSubCateInfoBean) {
        if (selectedCateId != subCategory.cate_id) {
            selectedCateId = subCategory.cate_id
            notifyDataSetChanged()
        }
    }

    fun getSelectedSubCategoryIndex(): Int {
        if (selectedCateId.isEmpty()) return -1
        // This searches all of data, not only the shown rows, so the returned index may be 8 or
        // more.
        for (i in 0 until data.size) {
            if (data[i].cate_id == selectedCateId) {
                return i
            }
        }
        return -1
    }

    fun isEmpty(): Boolean {
        return data.isEmpty()
    }

    fun getCateList(): List<HpCateInfoBean.HpSubCateInfoBean> {
        return data
    }

}
