/*
 * Shows a tip dialog for a VIP red packet offer. It fills its title, detail and price texts from
 * the given PacketBean and hands that bean to onOpenClickListener when the open button is tapped.
 * When the bean is null, the texts keep their layout values and the open button gets no click
 * handler, while the close icon still dismisses the dialog.
 */
package com.dorronor.waimai.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.common.utils.numberFormat
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import com.dorronor.waimai.model.VipRedPacketBean.PacketBean

/**
 * VIP提示弹窗
 */
class VipTipDialog(context: Context, private val packetInfo: PacketBean?) :
    Dialog(context, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_vip_tip_layout)
        val attributes: WindowManager.LayoutParams? =
            if (window != null) {
                window!!.attributes
            } else {
                null
            }
        if (attributes != null) {
            // Width is the screen width less dp2px(106). For example, a 1080-pixel screen where
            // dp2px returns 318 gives a 762-pixel wide dialog.
            attributes.width =
                context.resources.displayMetrics.widthPixels - dp2px(106, context).toInt()
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        window?.attributes = attributes

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        if (packetInfo != null) {
            findViewById<TextView>(R.id.tvHbTitle).text =
                context.getString(R.string.red_packet_format, packetInfo.hongbao_amount)

            findViewById<TextView>(R.id.tvHbDetail).text =
                context.getString(
                    R.string.red_packet_tip_format,
                    packetInfo.limit,
                    numberFormat(packetInfo.hongbao?.amount) ?: ""
                )

            findViewById<TextView>(R.id.tvPrice).text =
                context.getString(R.string.元f, numberFormat(packetInfo.amount) ?: "")

            findViewById<TextView>(R.id.tvOpen).setOnClickListener {
                // The dialog is dismissed before the callback runs, so the callback acts on a
                // dialog that is already closing.
                dismiss()
                onOpenClickListener?.invoke(packetInfo)
            }
        }
    }


    var onOpenClickListener: ((PacketBean) -> Unit)? = null

}
