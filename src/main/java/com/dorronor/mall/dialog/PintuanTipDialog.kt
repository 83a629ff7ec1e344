/*
 * Shows a dialog inviting the user to join an existing group described by PintuanGroupInfo. It has
 * a title with the commander's name highlighted, one avatar per joined member followed by default
 * avatars for the open slots, a countdown to the group's end time, and a line giving the open slot
 * count. All views are filled once in onCreate from the constructor's data. The caller sets
 * joinGroupListener, which the join button calls with that same group info.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.toIntValue
import com.dorronor.common.utils.toLongValue
import com.dorronor.mall.model.PintuanInfoBean
import com.dorronor.mall.widget.CountdownView
import com.dorronor.mall.widget.MultiImageLayout
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R
import java.text.DecimalFormat

class PintuanTipDialog(context: Context, val pintuanGroupInfo: PintuanInfoBean.PintuanGroupInfo) : Dialog(context, R.style.mall_base_dialog) {
    private val numberFormat = DecimalFormat("00")
    var joinGroupListener: ((PintuanInfoBean.PintuanGroupInfo) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_pintuan_tip_layout)
        val wlp = window?.attributes
        // Width is the screen width less 22dp on each side; at 1080px wide and 3px per dp that is
        // 1080 - 66*2 = 948px.
        wlp?.width = (context.resources.displayMetrics.widthPixels - (dp2px(22, context))*2).toInt()
        wlp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = wlp
        val joinText = context.getString(R.string.mall_参与拼单format,pintuanGroupInfo.commander_name)
        val spannable = SpannableString(joinText)
        val nameSpan = ForegroundColorSpan(ContextCompat.getColor(context,R.color.mall_color_F54343))
        // Only the first match of the name in the formatted text is coloured; if the name is not
        // found, no span is set.
        val start = joinText.indexOf(pintuanGroupInfo.commander_name)
        if (start>=0){
            spannable.setSpan(nameSpan,start,start+pintuanGroupInfo.commander_name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findViewById<TextView>(R.id.tvTitle).text = spannable
        pintuanGroupInfo.face.forEach {
            val iv = layoutInflater.inflate(R.layout.mall_item_pintuan_image_layout, findViewById<MultiImageLayout>(R.id.milImages),false) as ImageView
            Utils.LoadCircslPicture(context,it,iv)
            findViewById<MultiImageLayout>(R.id.milImages).addView(iv)
        }
        // Open slots are the target size minus the current count, so number 5 and count 3 give 2
        // default avatars, added after the members' faces.
        val remaining = pintuanGroupInfo.number.toIntValue() - pintuanGroupInfo.count.toIntValue()
        repeat(remaining) {
            val iv = layoutInflater.inflate(R.layout.mall_item_pintuan_image_layout, findViewById<MultiImageLayout>(R.id.milImages),false) as ImageView
            iv.setImageResource(R.mipmap.mall_icon_default_head)
            findViewById<MultiImageLayout>(R.id.milImages).addView(iv)
        }
        // end_time is in seconds; the countdown takes the milliseconds left until then.
        findViewById<CountdownView>(R.id.cvCountdown).setDeadline(pintuanGroupInfo.end_time.toLongValue() * 1000 - System.currentTimeMillis())

        val tipView = findViewById<TextView>(R.id.tvTip)
        val sb = SpannableStringBuilder().apply {
            append(context.getString(R.string.mall_仅剩))
            val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context,R.color.mall_color_F54343))
            // Only the count itself carries the red span, so the text around it keeps the view's
            // own colour.
            append(remaining.toString(),colorSpan,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append(context.getString(R.string.mall_个名额))
            append(",")
        }
        tipView.text = sb
        // The dialog is dismissed before the listener runs, and the listener gets the same group
        // info the dialog was built from.
        findViewById<Button>(R.id.btJoinTeam).setOnClickListener {
            dismiss()
            joinGroupListener?.invoke(pintuanGroupInfo)
        }
    }
}
