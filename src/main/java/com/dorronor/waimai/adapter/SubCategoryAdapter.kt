/*
 * Shows sub-categories as a horizontal row of titles, one of them highlighted. selectedPosition
 * tracks the highlighted row. A tap on a title, a call to setSelectPosition with isClick true, or
 * a matching setAndGetSelectPositionByCate call moves the highlight, rebinds every row and passes
 * the new position to the snap helper built on the same RecyclerView.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.model.CateNodeInfo

class SubCategoryAdapter(context: Context, recyclerView: RecyclerView) : BaseRvAdapter<CateNodeInfo>(context) {

    private var selectedPosition = 0
    private var snapHelper = HorizontalCenterSnapHelper(recyclerView)


    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_sub_category_layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val catNodeInfo = data[position]
        val tvTitle = holder.getView(R.id.tv_category_title) as TextView
        tvTitle.text = catNodeInfo.title
        // The highlight uses the view's selected state, so only the row equal to selectedPosition
        // is drawn as selected.
        tvTitle.isSelected = selectedPosition == position
        tvTitle.setOnClickListener {
            listener?.onItemClick(position, catNodeInfo)
            selectedPosition = position
            notifyDataSetChanged()
            snapHelper.snapToTargetPosition(selectedPosition)
        }
        val itemLayoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Both branches set the margin so a recycled view never keeps the margin of its previous
        // row: 10dp for the first item, 8dp for the rest.
        if (position == 0) {
            itemLayoutParams.marginStart = dp2px(10, context).toInt()
        } else {
            itemLayoutParams.marginStart = dp2px(8, context).toInt()
        }
        holder.itemView.layoutParams = itemLayoutParams
    }

    fun setSelectPosition(selectPosition: Int, isClick: Boolean) {
        this.selectedPosition = selectPosition
        // With isClick false only the index is stored, and rows already on screen keep their old
        // highlight until they are bound again.
        if (isClick) {
            notifyDataSetChanged()
            snapHelper.snapToTargetPosition(selectedPosition)
        }
    }

    fun setAndGetSelectPositionByCate(cateId: String): Int {
        // The first match wins, so with duplicate cate_id values the lowest index is selected.
        // With no match the selection stays as it was and -1 is returned.
        data.forEachIndexed { index, it ->
            if (it.cate_id == cateId) {
                setSelectPosition(index, true)
                return index
            }
        }
        return -1
    }

    fun getItem(position: Int): CateNodeInfo? {
        // A position at or past the end gives null, e.g. position 5 on a 5-item list.
        val resultData = if (data.size > position) data else null
        return resultData?.get(position)
    }
}
