/*
 * Shows a bottom-anchored, full-width dialog that lists red packets in a vertical RecyclerView and
 * reports the tapped packet to the caller. The list given to the constructor fills the adapter in
 * onCreate, and updateData later replaces it. Taps pass from the adapter's item listener to
 * onItemClickListener.
 */
package com.dorronor.waimai.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.VipRedPacketAdapter
import com.dorronor.waimai.model.VipRedPacketBean.RedPacketBean

/**
 * 超级会员红包
 */
class VipRedPacketDialog(context: Context, private val packetList: List<RedPacketBean>?) :
    Dialog(
        context,
        R.style.Dialog
    ) {

    /**
     * Assigned only in onCreate, so updateData must not run before the dialog has been created, or
     * this property is still uninitialized.
     */
    private lateinit var mAdapter: VipRedPacketAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_super_vip_red_packet_layout)
        val attributes: WindowManager.LayoutParams? =
            if (window != null) {
                window!!.attributes
            } else {
                null
            }
        if (attributes != null) {
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Writing the attributes back to the window is what applies the new width and height.
        window?.attributes = attributes
        window?.setGravity(Gravity.BOTTOM)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        mAdapter = VipRedPacketAdapter(context)
        mAdapter.addData(packetList)
        // The property is read on each tap, so onItemClickListener can be set or replaced even
        // after the dialog is shown.
        mAdapter.setOnItemClickListener { _, bean ->
            onItemClickListener?.invoke(bean)
        }
        findViewById<RecyclerView>(R.id.rvList).adapter = mAdapter
    }

    var onItemClickListener: ((RedPacketBean) -> Unit)? = null

    fun updateData(packetList: List<RedPacketBean>) {
        // The old items are cleared first, so the new list replaces them instead of being
        // appended.
        mAdapter.clearData()
        mAdapter.addData(packetList)
        mAdapter.notifyDataSetChanged()
    }

}
