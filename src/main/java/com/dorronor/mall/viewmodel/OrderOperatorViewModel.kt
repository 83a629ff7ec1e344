/*
 * Posts an order id either to one of three order endpoints or to the group-buy share endpoint, and
 * converts each reply through GsonConvertForRx. Cancel, delete and confirm differ only in their
 * path and share operate, whose outcome lands on operatorResult. getPintuanInfo fills pintuanInfo
 * and never touches operatorResult. Failures on both paths pass through onError into tip. Every
 * request runs on the io scheduler and delivers on the main thread.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.PintuanDetailInfoBean
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * The actions on a mall order: cancel, delete, confirm receipt, and the share card of a group buy.
 * [operatorResult] tells whether an action went through, [tip] what the server said.
 */
class OrderOperatorViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Written on each success of operate, even when the message is null, and on every failure.
     */
    val tip = MutableLiveData<String>()
    val operatorResult = MutableLiveData<Boolean>()
    val pintuanInfo = MutableLiveData<PintuanDetailInfoBean>()

    /**
     * The three wrappers differ only in the endpoint path and return Unit.
     */
    fun cancelOrder(context: Context, orderId: String) = operate(context, "mall/order/cancel", orderId)

    fun deleteOrder(context: Context, orderId: String) = operate(context, "mall/order/delete", orderId)

    fun confirmOrder(context: Context, orderId: String) = operate(context, "mall/order/confirm", orderId)

    /**
     * The body is {"order_id": orderId}, and the reply's data is ignored because it is typed Any.
     */
    private fun operate(context: Context, api: String, orderId: String) {
        addDisposable(HttpUtils.postWithObserver(api, JSONObject().put("order_id", orderId).toString())
                .map(object : GsonConvertForRx<BaseResponse<Any>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>() {
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        // tip is set before operatorResult, and setValue notifies observers at
                        // once, so an operatorResult observer already sees the current tip.
                        tip.value = t?.message
                        // This is true for any successful reply, whatever its message says.
                        operatorResult.value = true
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        onError(t, error)
                        // onError has already written tip when this false is published.
                        operatorResult.value = false
                    }
                }))
    }

    /** 拼团分享信息 */
    fun getPintuanInfo(context: Context, orderId: String) {
        addDisposable(HttpUtils.postWithObserver("mall/huodong/pintuan/share", JSONObject().put("order_id", orderId).toString())
                .map(object : GsonConvertForRx<BaseResponse<PintuanDetailInfoBean>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<PintuanDetailInfoBean>>() {
                    override fun onSuccess(t: BaseResponse<PintuanDetailInfoBean>?) {
                        // A null data leaves pintuanInfo unchanged, so observers are not called.
                        t?.data?.let { pintuanInfo.value = it }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        // A failure here only sets tip; pintuanInfo keeps its last value.
                        onError(t, error)
                    }
                }))
    }

    private fun onError(t: Throwable?, error: String?) {
        t?.printStackTrace()
        // Unlike the check-first tip logic in GoodsListViewModel, this always writes tip. If error
        // is empty and t or its message is null, tip becomes null.
        tip.value = if (!TextUtils.isEmpty(error)) error else t?.message
    }
}
