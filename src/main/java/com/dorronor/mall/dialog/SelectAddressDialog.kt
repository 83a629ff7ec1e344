/*
 * Shows a full-width dialog at the bottom of the screen that lists the given addresses through
 * SelectAddressAdapter, with one button whose role depends on whether any address exists. With
 * none, the button asks to add an address and calls onAddAddressClickListener; otherwise it passes
 * the adapter's current selection to onSelectedListener.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.AddressBean
import com.dorronor.mall.adapter.SelectAddressAdapter
import com.dorronor.waimai.R

class SelectAddressDialog(context: Context, private val addressData: List<AddressBean>?) : Dialog(context, R.style.mall_base_dialog) {
    var onSelectedListener: ((AddressBean) -> Unit)? = null
    var onAddAddressClickListener: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_select_address_layout)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = this
        }
        window?.setGravity(Gravity.BOTTOM)
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        val adapter = SelectAddressAdapter(context)
        adapter.addData(addressData)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        // A null list counts as empty both here and in the click handler, so the label and the
        // action always match.
        findViewById<Button>(R.id.btBtn).setText(if (addressData.isNullOrEmpty()) R.string.添加地址 else R.string.立即免费拿)
        findViewById<Button>(R.id.btBtn).setOnClickListener {
            if (addressData.isNullOrEmpty()) {
                onAddAddressClickListener?.invoke()
            } else {
                // Relies on the adapter holding a selected address whenever the list has items;
                // the non-null assertion throws otherwise.
                onSelectedListener?.invoke(adapter.selectAddress!!)
            }
            // Either path closes the dialog after its callback has run.
            dismiss()
        }
    }
}
