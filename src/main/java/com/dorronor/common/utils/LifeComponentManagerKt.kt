@file:JvmName("LifeComponentManagerKt")

package com.dorronor.common.utils

import android.content.Context
import android.widget.Toast

import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.Data
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.waimai.utils.GsonConvertForRx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

fun requestZan(
    lifeInfoBean: LifeInfoBean,
    isZan: Boolean,
    context: Context? = null,
    operationSuccessCallback: () -> Unit
) {
    val params = JSONObject().apply {
        put("life_id", lifeInfoBean.life_id)
        put("status", if (isZan) "1" else "0")
    }.toString()

    HttpUtils.postWithObserver("life/zan/zan", params)
        .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(DialogTransformer(context, true))
        .subscribe({
            // The toast needs a context, so without one the call stays silent.
            context?.let { _context ->
                Toast.makeText(_context, it.message, Toast.LENGTH_SHORT).show()
            }
            // Local state changes only after the server succeeds. The callback then lets the
            // caller redraw.
            if (isZan) {
                lifeInfoBean.is_zan = "1"
                // zan is kept as a string, so it is parsed and rewritten, for example "12" becomes
                // "13".
                lifeInfoBean.zan = (Utils.parseInt(lifeInfoBean.zan) + 1).toString()
            } else {
                lifeInfoBean.is_zan = "0"
                // The count never drops below zero, for example "0" becomes -1 and is stored as
                // "0".
                lifeInfoBean.zan = (Utils.parseInt(lifeInfoBean.zan) - 1).let { count ->
                    if (count > 0) count.toString() else "0"
                }
            }

            operationSuccessCallback()
        }, {
            // Only server errors reach the user, and other failures are only printed.
            if (it is GsonConvertForRx.ServerErrorException) {
                ToastUtil.show(it.message)
            }
            it?.printStackTrace()
        })


}

fun requestCollect(
    lifeInfoBean: LifeInfoBean,
    isCollect: Boolean,
    context: Context? = null,
    operationSuccessCallback: () -> Unit
) {
    val param = JSONObject().apply {
        put("type", "life_member")
        // The item's uid is sent as "can_id" with type "life_member".
        put("can_id", lifeInfoBean.uid)
        put("status", if (isCollect) "1" else "0")
    }.toString()
    HttpUtils.postWithObserver("life/collect/collect", param)
        .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(DialogTransformer(context, true))
        .subscribe({
            context?.let { _context ->
                Toast.makeText(_context, it.message, Toast.LENGTH_SHORT).show()
            }
            lifeInfoBean.is_follow = if (isCollect) "1" else "0"
            operationSuccessCallback()
        }, {
            if (it is GsonConvertForRx.ServerErrorException) {
                ToastUtil.show(it.message)
            }
            it?.printStackTrace()
        })
}
