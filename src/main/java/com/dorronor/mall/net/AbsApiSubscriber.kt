package com.dorronor.mall.net

import com.dorronor.common.utils.BaseResponse
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.subscribers.DisposableSubscriber

/**
 * Splits a request's outcome: an answer with `error` "0" goes to [onSuccess]; a server error goes
 * to [onFailure] with its message as `error`; any other failure with the throwable alone.
 */
abstract class AbsApiSubscriber<T> : DisposableSubscriber<T>() {

    abstract fun onSuccess(t: T?)

    abstract fun onFailure(t: Throwable?, error: String?)

    override fun onNext(t: T) {
        if (t is BaseResponse<*> && "0" != t.error) onFailure(null, t.message) else onSuccess(t)
    }

    override fun onError(t: Throwable) {
        onFailure(t, (t as? GsonConvertForRx.ServerErrorException)?.message)
    }

    override fun onComplete() {}
}
