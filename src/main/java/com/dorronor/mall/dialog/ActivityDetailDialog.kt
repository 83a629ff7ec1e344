package com.dorronor.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem

/**
 * A card about an activity (goods, group buy) with a share button. [contentBuilder] makes the card
 * inside the dialog's container; [shareInfo] is what the share button shares.
 */
class ActivityDetailDialog(
    private val activity: Activity,
    private val contentBuilder: (ViewGroup) -> View,
    private val shareInfo: ShareItem?
) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_activity_detail)
        val container = findViewById<FrameLayout>(R.id.fl_content)
        container.addView(contentBuilder(container))
        findViewById<View>(R.id.tv_share).setOnClickListener {
            shareInfo?.let {
                val shareDialog = ShareDialog(activity)
                shareDialog.setItem(it)
                shareDialog.show()
            }
        }
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }
}
