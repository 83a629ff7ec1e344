/*
 * Bottom sheet that lists a shop's coupons at full width. The coupons go to a YpCouponsAdapter,
 * and any coupon click there runs the action given to setUpdateDataAction.
 */
package com.dorronor.mall.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.adapter.YpCouponsAdapter
import com.dorronor.mall.model.ShopCouponsBean
import com.dorronor.waimai.R

/**
 * 底部弹出的店铺优惠券列表，点击领取；领取后回调 setUpdateDataAction 设置的动作
 */
class CouponseDialog(context: Context, private val coupons: List<ShopCouponsBean.ItemsBean>?) :
    Dialog(context, R.style.mall_base_dialog) {

    /**
     * Read when a coupon is clicked, not when the list is built, so it may be set before or after
     * the dialog shows.
     */
    private var updateDataAction: (() -> Unit)? = null

    fun setUpdateDataAction(action: () -> Unit) {
        updateDataAction = action
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_coupons_layout)
        // The window's layout attributes are changed and written back so the sheet spans the width
        // and wraps its content height.
        window?.attributes?.apply {
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            window?.attributes = this
        }
        window?.setGravity(Gravity.BOTTOM)
        val adapter = YpCouponsAdapter()
        adapter.onCouponsClick = { updateDataAction?.invoke() }
        // A null coupon list shows as an empty list.
        adapter.data.addAll(coupons ?: listOf())
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvList).adapter = adapter
        findViewById<View>(R.id.ivClose).setOnClickListener { dismiss() }
    }
}
