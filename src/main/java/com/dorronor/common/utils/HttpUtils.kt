package com.dorronor.common.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dorronor.mall.viewmodel.BaseViewModel
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.ParameterizedType

/**
 * Every call is a form post to [Api.BASE_URL] (read at each call): the path in `API`, the JSON in
 * `data` and the token in `TOKEN`. The server answers `{"error","message","data"}`.
 */
object HttpUtils {
    private val client = OkHttpClient()
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun newCall(api: String, json: String): Call = client.newCall(
        Request.Builder().url(Api.BASE_URL).post(
            FormBody.Builder().add("API", api).add("data", json).add("TOKEN", Api.TOKEN ?: "").build()
        ).build()
    )

    private fun body(response: Response): String = response.use {
        if (!it.isSuccessful) throw IOException("HTTP " + it.code())
        it.body()?.string() ?: ""
    }

    /** The answer's raw body, fetched on an io thread when subscribed. */
    @JvmStatic
    fun postWithObserver(api: String, json: String): Flowable<String> =
        Flowable.fromCallable { body(newCall(api, json).execute()) }.subscribeOn(Schedulers.io())

    /** Hands the raw body to [callback] with the same [api] as its url, on the main thread. */
    @JvmStatic
    fun postUrl(context: Context?, api: String, json: String, showDialog: Boolean, callback: OnRequestSuccessCallback) {
        callback.onBeforeAnimate()
        post(context, api, json, showDialog, { callback.onSuccess(api, it) }, { callback.onErrorAnimate() })
    }

    /**
     * Parses the answer into the type that the anonymous [callback] names. A server error shows its
     * message and goes to onFailure; onAfter runs after either.
     */
    @JvmStatic
    fun <T> postUrlWithBaseResponse(context: Context?, api: String, json: String, showDialog: Boolean, callback: OnRequestSuccess<T>) {
        val type = (callback.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        post(context, api, json, showDialog, { body ->
            val data = try {
                GsonConvertForRx.parse<T>(body, type)
            } catch (e: Exception) {
                if (e is GsonConvertForRx.ServerErrorException && context != null && !e.message.isNullOrEmpty()) {
                    Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show()
                }
                callback.onFailure(e)
                callback.onAfter()
                return@post
            }
            callback.onSuccess(api, data)
            callback.onAfter()
        }, {
            callback.onFailure(it)
            callback.onAfter()
        })
    }

    private fun post(context: Context?, api: String, json: String, showDialog: Boolean,
                     onBody: (String) -> Unit, onError: (Exception) -> Unit) {
        if (showDialog) ProgressDialogUtil.showProgressDialog(context)
        newCall(api, json).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                try {
                    val text = body(response)
                    finish(context, showDialog) { onBody(text) }
                } catch (e: IOException) {
                    onFailure(call, e)
                }
            }

            override fun onFailure(call: Call, e: IOException) {
                finish(context, showDialog) { onError(e) }
            }
        })
    }

    private fun finish(context: Context?, showDialog: Boolean, action: () -> Unit) {
        mainHandler.post {
            if (showDialog) ProgressDialogUtil.dismiss(context)
            action()
        }
    }
}

/** Ties a request to [viewModel], which disposes it when it is cleared. */
fun Disposable.register(viewModel: BaseViewModel) = viewModel.addDisposable(this)
