/*
 * Shows a full-screen bottom sheet listing coupons, opened fully expanded, and reports the user's
 * choice as a unique id string. Tapping an item sends that item's getUniqueId() to selectListener
 * and closes the sheet; the close button sends "-1" instead. selectUniqueId is read only in
 * onCreate, so it must be set before the dialog is first shown.
 */
package com.dorronor.mall.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dorronor.mall.adapter.CouponsInterface
import com.dorronor.mall.adapter.CouponsListAdapter
import com.dorronor.waimai.R

class SelectCouponsDialog(context: Context, val data: List<CouponsInterface>, val title: String, val btnText: String) : BottomSheetDialog(context, R.style.mall_bottom_dialog) {
    private var mBehavior: BottomSheetBehavior<View>? = null
    var selectListener: ((String) -> Unit)? = null
    var selectUniqueId: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_select_coupons_dialog)
        findViewById<TextView>(R.id.tvTitle).setText(title)
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes = this
        }
        // The Material library's sheet container carries this id; if it is absent, mBehavior stays
        // null and onStart changes nothing.
        findViewById<View>(R.id.design_bottom_sheet)?.let {
            mBehavior = BottomSheetBehavior.from(it)
        }

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        val adapter = CouponsListAdapter(context)
        adapter.addData(data)
        // Marks the currently chosen coupon in the list; a value assigned after onCreate does not
        // reach the adapter.
        adapter.setSelectedUniqueId(selectUniqueId)
        adapter.setOnItemClickListener { _, item ->
            selectListener?.invoke(item.getUniqueId())
            dismiss()
        }
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        findViewById<TextView>(R.id.tvClose).setOnClickListener {
            // The close button reports the fixed id "-1" rather than any item's id.
            selectListener?.invoke("-1")
            dismiss()
        }
        findViewById<TextView>(R.id.tvClose).text = btnText
    }


    override fun onStart() {
        super.onStart()
        mBehavior?.run {
            // Skipping the collapsed state and starting expanded shows the whole sheet at once,
            // and dragging it down hides it instead of stopping half-way.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }

    }

}
