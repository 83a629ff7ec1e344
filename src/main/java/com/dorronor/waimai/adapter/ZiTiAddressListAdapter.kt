/*
 * Lists pickup addresses with one selected entry, tracked by selectIndex. The selected row shows
 * its contact and address in the highlight colour and makes iv_select visible, and the others use
 * grey. A tap reports the address to the listener, moves selectIndex and rebinds all rows, and
 * getSelectAddress reads the same index back.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.AddressBean
import com.dorronor.waimai.R

class ZiTiAddressListAdapter(context: Context) : BaseRvAdapter<AddressBean>(context) {
    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.item_ziti_address_layout
    }

    /**
     * Public and starting at 0, so the first address counts as selected before any tap. Setting it
     * from outside does not redraw the rows.
     */
    var selectIndex = 0

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        val tvTitle = holder.getView(R.id.tv_title) as TextView
        tvTitle.setTextColor(ContextCompat.getColor(tvTitle.context, if (selectIndex == position) R.color.color_4A9FFD else R.color.color_999999))
        tvTitle.text = bean.contact

        val tvAddress = holder.getView(R.id.tv_address) as TextView
        tvAddress.setTextColor(ContextCompat.getColor(tvAddress.context, if (selectIndex == position) R.color.color_4A9FFD else R.color.color_CCCCCC))
        tvAddress.text = "${bean.addr} ${bean.house}"
        val ivSelect = holder.getView<View>(R.id.iv_select)
        ivSelect.visibility = if (selectIndex == position) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, bean)
            selectIndex = position
            // Every row is rebound so the old selection loses its colour and marker and each click
            // listener picks up its current position.
            notifyDataSetChanged()
        }
    }

    fun getSelectAddress(): AddressBean? {
        // Returns null when selectIndex is past the end, e.g. an empty list with the default index
        // 0.
        return if (data.size > selectIndex) {
            data[selectIndex]
        } else {
            null
        }
    }
}
