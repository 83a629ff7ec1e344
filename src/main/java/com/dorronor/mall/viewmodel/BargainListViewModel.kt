/*
 * Loads one page of bargain items for a given state and publishes it as PageData, along with a
 * view state and tip messages. requestPageData builds the JSON body, posts it and parses the reply
 * with Gson off the main thread. It then handles the result on the main thread through an
 * AbsApiSubscriber, whose onSuccess and onFailure update the three LiveData fields. viewState
 * starts as STATE_LOADING and becomes STATE_CONTENT or STATE_ERROR when the request ends.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BargainItemBean
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.PageData
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class BargainListViewModel(application: Application): BaseViewModel(application) {

    val tip = MutableLiveData<String>()
    val pageData = MutableLiveData<PageData<List<BargainItemBean>>>()
    val viewState = MutableLiveData<ViewState>().apply { value = ViewState.STATE_LOADING }

    /**
     * 请求列表数据
     *  page: 分页
     *  state: 请求状态
     */
    fun requestPageData(context: Context?, page: Int, state: Int) {
        val params = JSONObject()
        try {
            params.put("page",page)
            params.put("state",state)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // A null context ends the call before any request is sent, because the DialogTransformer
        // below is built from it.
        if (context == null) return
        addDisposable(HttpUtils.postWithObserver("mall/huodong/cut/cut_items", params.toString())
                .map(object : Function<String, BaseResponse<BaseItems<BargainItemBean>>> {
                    override fun apply(json: String): BaseResponse<BaseItems<BargainItemBean>> {
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<BaseItems<BargainItemBean>>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context,true))
                .subscribeWith(object: AbsApiSubscriber<BaseResponse<BaseItems<BargainItemBean>>>() {
                    override fun onSuccess(t: BaseResponse<BaseItems<BargainItemBean>>?) {
                        viewState.value = ViewState.STATE_CONTENT
                        // If the response or its data is null, only viewState changes, and
                        // pageData keeps its previous value.
                        t?.data?.run {
                            // Only pages after the first get the no-more-data tip: page 3
                            // returning a null or empty items list shows the tip and still posts
                            // PageData(3, items), while an empty page 1 is posted silently.
                            if (page > 1 && (items==null || items!!.isEmpty())) {
                                tip.value = getApplication<MyApplication>().getString(R.string.mall_no_more_data)
                            }
                            pageData.value = PageData(page,items)
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        // The server's error string is used before the throwable's message; if
                        // both are empty, tip is left unchanged, but viewState still becomes
                        // STATE_ERROR.
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t!=null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                        viewState.value = ViewState.STATE_ERROR
                    }
                }))
    }

}
