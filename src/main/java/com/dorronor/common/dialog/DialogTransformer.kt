package com.dorronor.common.dialog

import android.content.Context
import com.dorronor.common.utils.ProgressDialogUtil
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import org.reactivestreams.Publisher

/**
 * Shows a loading dialog on [context] while the request runs; when [cancelable], closing the
 * dialog cancels the request. A null context shows nothing.
 */
class DialogTransformer<T>(private val context: Context?, private val cancelable: Boolean) : FlowableTransformer<T, T> {

    override fun apply(upstream: Flowable<T>): Publisher<T> {
        val dialog = ProgressDialogUtil.create(context, cancelable) ?: return upstream
        return upstream
            .doOnSubscribe { subscription ->
                dialog.setOnCancelListener { subscription.cancel() }
                dialog.show()
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .doFinally { dialog.dismiss() }
    }
}
