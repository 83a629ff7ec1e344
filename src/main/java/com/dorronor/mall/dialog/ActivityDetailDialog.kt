package com.dorronor.mall.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorronor.waimai.R
import com.dorronor.waimai.model.ShareItem

/**
 * 活动分享弹窗：显示 content 生成的分享卡片（shareInfo 为分享内容）
 */
class ActivityDetailDialog(
    activity: Activity,
    private val content: (ViewGroup) -> View,
    private val shareInfo: ShareItem?
) : Dialog(activity, R.style.mall_base_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = FrameLayout(context)
        root.addView(content(root))
        setContentView(root)
    }
}
