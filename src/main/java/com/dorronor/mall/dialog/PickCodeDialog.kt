/*
 * Fills a code dialog from a PickCodeInfo. The title depends on isSelfOtc, then the goods, count,
 * shop and expiry are shown. The code appears both as text and as a 400 by 400 QR image.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dorronor.waimai.R
import com.uuzuche.lib_zxing.activity.CodeUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Shows an order's pick-up code (self pick-up) or consumption code, as text and as a QR code. */
class PickCodeDialog(context: Context, private val info: PickCodeInfo) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_pick_code)
        findViewById<TextView>(R.id.tv_title).setText(if (info.isSelfOtc) R.string.order_提货码 else R.string.order_消费码)
        findViewById<TextView>(R.id.tv_goods_name).text = info.goodsName
        findViewById<TextView>(R.id.tv_goods_count).text = "x${info.number}"
        findViewById<TextView>(R.id.tv_shop_name).text = info.shopName
        // endDate is in seconds
        val endDate = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(info.endDate * 1000))
        findViewById<TextView>(R.id.tv_end_date).text = context.getString(R.string.order_有效期至_format, endDate)
        findViewById<TextView>(R.id.tv_code).text = info.codeId
        // A null code leaves the QR image unset, and the code text shows nothing.
        info.codeId?.let {
            findViewById<ImageView>(R.id.iv_code).setImageBitmap(CodeUtils.createImage(it, 400, 400, null))
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
    }
}
