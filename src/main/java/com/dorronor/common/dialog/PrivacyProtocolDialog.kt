/*
 * Shows a privacy-consent dialog that stays open on outside taps, with caller-supplied body text,
 * agree and disagree buttons and two link labels. Agreeing dismisses it, runs the optional
 * callback, then stores false under the Hawk key showPrivacyProtocol. Disagreeing dismisses it,
 * and finishes the host activity only when that host is MainActivity. The link labels open
 * WebActivity with link or privacyLink, and ignore taps while that value is null or empty.
 */
package com.dorronor.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.dorronor.common.utils.dp2px
import com.dorronor.mall.activity.WebActivity
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.MainActivity
import com.orhanobut.hawk.Hawk

class PrivacyProtocolDialog(private val mContext: Context,
                            private val content: String?,
                            var link: String?,
                            var privacyLink: String?,
                            var onAgreeListener: (() -> Unit)? = null)
    : Dialog(mContext, R.style.Dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_protocol_layout)
        setCanceledOnTouchOutside(false)
        val screenWidth = context.resources.displayMetrics.widthPixels
        val params = window?.attributes
        // The width is the screen width minus twice this margin; e.g. if 26.dp2px gives 78, a 1080
        // px screen yields 1080 − 156 = 924 px.
        val margin = 26.dp2px(context)
        params?.width = (screenWidth - 2 * margin).toInt()
        window?.attributes = params
        findViewById<TextView>(R.id.tvContent).text = content
        findViewById<TextView>(R.id.tvDisagree).setOnClickListener {
            dismiss()
            if (mContext is MainActivity) {
                mContext.finish()
            }
        }
        findViewById<TextView>(R.id.tvAgree).setOnClickListener{
            dismiss()
            onAgreeListener?.invoke()
            Hawk.put("showPrivacyProtocol", false)
        }
        findViewById<TextView>(R.id.tvProtocol).setOnClickListener{
            if (link.isNullOrEmpty()) return@setOnClickListener
            context.startActivity(WebActivity.buildIntent(context, link))
        }
        // 使标题颜色不同
        findViewById<TextView>(R.id.tvPrivacyProtocol).text = SpannableStringBuilder().append("与",
            ForegroundColorSpan(Color.parseColor("#333333")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append("隐私政策")
        findViewById<TextView>(R.id.tvPrivacyProtocol).setOnClickListener{
            if (privacyLink.isNullOrEmpty()) return@setOnClickListener
            context.startActivity(WebActivity.buildIntent(context, privacyLink))
        }
    }
}
