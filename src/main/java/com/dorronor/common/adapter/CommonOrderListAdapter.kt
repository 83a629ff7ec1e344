/*
 * Shows a mixed list of CommonOrderItemBean, picking the layout and holder from each item's type
 * string, and shows a single empty-state row when there is no data. getItemViewType maps the type
 * string to a view type. getLayoutResourceId and onCreateViewHolder turn that view type into a
 * layout and a holder. onBindViewHolder hands each order holder the action listener before binding
 * the item.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.view.ViewGroup
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.waimai.R

class CommonOrderListAdapter(context: Context) :
    BaseRvAdapter<CommonOrderItemBean>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val resourceId = getLayoutResourceId(viewType)
        val view = inflater.inflate(resourceId, parent, false)

        return if (viewType == VIEW_TYPE_WAIMAI) {
            WaimaiOrderViewHolder(view)
        } else if (viewType == VIEW_TYPE_PAOTUI) {
            RunOrderViewHolder(view)
        } else if (viewType == VIEW_TYPE_MALL) {
            MallOrderViewHolder(view)
        } else if (viewType == VIEW_TYPE_TANGSHI){
            TangShiOrderViewHolder(view)
        }else{
            object : BaseViewHolder(view) {}
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The empty row has no backing item, so indexing data here would fail.
        if (getItemViewType(position) == VIEW_TYPE_EMPTY){
            return
        }
        val item = data[position]
        // Only the order holders bind; the plain holder made for unknown types shows the empty
        // layout untouched.
        if (holder is AbsCommonOrderViewHolder) {
            holder.setOnActionClickListener(onActionClickListener)
            holder.bindData(item)
        }
    }

    override fun getItemCount(): Int {
        // Reports one row when there is no data, so the empty layout can be shown.
        return if (super.getItemCount() == 0) {
            1
        } else {
            super.getItemCount()
        }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        // Any unmatched view type, including VIEW_TYPE_EMPTY, falls back to the empty layout.
        var idRes = R.layout.item_order_empty
        if (viewType == VIEW_TYPE_WAIMAI) {
            idRes = R.layout.list_item_waimai_order_layout
        } else if (viewType == VIEW_TYPE_PAOTUI) {
            idRes = R.layout.list_item_run_order_layout
        } else if (viewType == VIEW_TYPE_MALL) {
            idRes = R.layout.list_item_mall_order_layout
        }else if (viewType == VIEW_TYPE_TANGSHI){
            idRes = R.layout.list_item_tangshi_order_layout
        }
        return idRes
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 with no data is the placeholder row that getItemCount adds.
        if (position == 0 && super.getItemCount() == 0){
            return VIEW_TYPE_EMPTY
        }
        val item = data[position]
        when(item.getType()){
            "waimai" -> return VIEW_TYPE_WAIMAI
            "paotui" -> return VIEW_TYPE_PAOTUI
            "mall" -> return VIEW_TYPE_MALL
            "dinein" -> return VIEW_TYPE_TANGSHI
        }
        // Type strings outside the four above render as the empty layout.
        return VIEW_TYPE_EMPTY
    }

    /**
     * Set this before binding, because each bind passes its current value into the holder.
     */
    private var onActionClickListener: ((String, CommonOrderItemBean) -> Unit)? = null

    fun setOnActionClickListener(listener: ((String, CommonOrderItemBean) -> Unit)?) {
        onActionClickListener = listener
    }

    companion object {
        /**
         * Only this constant is exposed to Java as a static field; the others are reached through
         * companion getters.
         */
        @JvmField
        val VIEW_TYPE_WAIMAI = 0x12
        val VIEW_TYPE_PAOTUI = 0x13
        val VIEW_TYPE_MALL = 0x14
        val VIEW_TYPE_TANGSHI = 0x15
        val VIEW_TYPE_EMPTY = 0x16
    }
}
