/*
 * A bottom dialog whose two buttons share the item's web page to WeChat or WeChat moments through
 * Umeng's ShareAction, and a third button that closes it. setItem has to come before a share tap;
 * without an item, a share tap only closes the dialog. Toasts from the share callback report the
 * outcome after the dialog has already closed.
 */
package com.dorronor.waimai.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.dorronor.waimai.R
import com.dorronor.waimai.model.ShareItem
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.dialog_share_layout.*

/**
 * 分享弹窗: shares the item's web page to WeChat friends or moments through Umeng, then closes.
 */
class ShareDialog(private val activity: Activity) : Dialog(activity) {
    private var item: ShareItem? = null

    fun setItem(item: ShareItem) {
        this.item = item
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title feature is requested before setContentView, because Android accepts window
        // features only before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_share_layout)
        window?.setGravity(Gravity.BOTTOM)
        // Full screen width, pinned to the bottom, with a height that fits the content.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvShareWeChat.setOnClickListener { share(SHARE_MEDIA.WEIXIN) }
        tvShareWeChatCircle.setOnClickListener { share(SHARE_MEDIA.WEIXIN_CIRCLE) }
        tvShareCancel.setOnClickListener { dismiss() }
    }

    private fun share(platform: SHARE_MEDIA) {
        item?.let {
            val web = UMWeb(it.url)
            web.title = it.title
            web.description = it.description
            // Without a logo URL the item's drawable is the picture.
            web.setThumb(if (TextUtils.isEmpty(it.logo)) UMImage(activity, it.rEImageRocs) else UMImage(activity, it.logo))
            // The callback's toasts use the activity, not this dialog, which is dismissed right
            // after share() starts.
            ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(object : UMShareListener {
                override fun onStart(platform: SHARE_MEDIA?) {}

                override fun onResult(platform: SHARE_MEDIA?) {
                    Toast.makeText(activity, R.string.share_success, Toast.LENGTH_SHORT).show()
                }

                override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
                    Toast.makeText(activity, R.string.share_failed, Toast.LENGTH_SHORT).show()
                }

                override fun onCancel(platform: SHARE_MEDIA?) {
                    Toast.makeText(activity, R.string.share_canceled, Toast.LENGTH_SHORT).show()
                }
            }).share()
        }
        // Dismisses whether or not an item was set, so any share tap closes the sheet.
        dismiss()
    }
}
