/*
 * Lets the user tick up to eight sub-categories, keyed by cate_id. A tap toggles a row's check
 * mark, refreshes every row and reports the item with its new state. removeSubCategory and
 * setSelectedSubCategory let other code change the set, and getSelectedSubCategoryList reads it
 * back.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.waimai.R

/**
 * 选择子分类
 */
class HpSubCategoryAdapter(context: Context) : BaseRvAdapter<HpCateInfoBean.HpSubCateInfoBean>(context) {

    /**
     * The linked map keeps tap order for getSelectedSubCategoryList and stores each cate_id only
     * once.
     */
    private val selectedSubCategory = linkedMapOf<String, HpCateInfoBean.HpSubCateInfoBean>()

    var selectedChangeListener: ((HpCateInfoBean.HpSubCateInfoBean, Boolean) -> Unit)? = null

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        holder.getView<TextView>(R.id.tv_name).text = item.title
        holder.getView<ImageView>(R.id.iv_selected).visibility = if (selectedSubCategory.containsKey(item.cate_id)) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            val isSelected = selectedSubCategory.containsKey(item.cate_id)
            if (isSelected) {
                selectedSubCategory.remove(item.cate_id)
            } else {
                // With 8 already chosen, a ninth tap shows a toast and returns before the refresh
                // or the callback, so nothing changes.
                if (selectedSubCategory.size < 8) {
                    selectedSubCategory[item.cate_id] = item
                } else {
                    Toast.makeText(context, R.string.select_category_limit, Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            notifyDataSetChanged()
            // !isSelected is the state after the toggle: true when the item was added, false when
            // it was removed.
            selectedChangeListener?.invoke(item, !isSelected)
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_hp_sub_cate_layout
    }

    fun removeSubCategory(cateId: String) {
        selectedSubCategory.remove(cateId)
        notifyDataSetChanged()
    }

    fun setSelectedSubCategory(selectedList: List<HpCateInfoBean.HpSubCateInfoBean>?) {
        // Adds to the current set without clearing it or refreshing rows, and does not apply the 8
        // limit.
        selectedList?.forEach {
            selectedSubCategory[it.cate_id] = it
        }
    }

    fun getSelectedSubCategoryList(): ArrayList<HpCateInfoBean.HpSubCateInfoBean> {
        return ArrayList(selectedSubCategory.values)
    }
}
