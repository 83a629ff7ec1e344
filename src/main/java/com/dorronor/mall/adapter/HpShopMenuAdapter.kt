/*
 * Sort menu that marks the row at the selected index. A tap on a different row moves the
 * selection, redraws all rows and passes the tapped tab to onSelect.
 */
package com.dorronor.mall.adapter

import android.view.View
import android.widget.TextView
import com.dorronor.mall.model.HpShopBean
import com.dorronor.waimai.R

/** The shop module's sort menu; the chosen entry is marked and handed to [onSelect]. */
class HpShopMenuAdapter(private var selected: Int, private val onSelect: (HpShopBean.TabBean) -> Unit) :
    CommonRecyclerAdapter<HpShopBean.TabBean>(R.layout.mall_rv_item_shop_menu) {

    override fun onBindData(holder: CommonHolder, item: HpShopBean.TabBean) {
        (holder.itemView as TextView).text = item.title
        holder.itemView.isSelected = holder.adapterPosition == selected
    }

    override fun onItemClicked(itemView: View, position: Int, item: HpShopBean.TabBean) {
        // Tapping the entry that is already selected does nothing, so onSelect fires only on a
        // change.
        if (position == selected) return
        selected = position
        notifyDataSetChanged()
        onSelect(item)
    }
}
