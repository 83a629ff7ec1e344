/*
 * Fetches the details of one bargain log by its log id and publishes the parsed data through
 * bargainDetailsData. The request runs on the IO scheduler, and Gson parses the JSON reply into a
 * BaseResponse. The result is delivered on the main thread, and the subscription is registered
 * with addDisposable so that clearing the ViewModel cancels it.
 */
package com.dorronor.mall.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BargainDetailBean
import com.lzy.okgo.utils.OkLogger

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

@Deprecated("拼单详情用网页")
class BargainDetailsViewModel (application: Application): BaseViewModel(application) {

    var state = MutableLiveData<ViewState>()
    var bargainDetailsData = MutableLiveData<BargainDetailBean>()


    fun requestBargainId(logId: String) {
        val params = JSONObject()
        try {
            params.put("log_id",logId)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Failures are only logged through OkLogger, and no LiveData changes, so observers see
        // nothing on error.
        addDisposable(HttpUtils.postWithObserver("mall/huodong/cut/cutlog_detail", params.toString())
                .map(object : Function<String, BaseResponse<BargainDetailBean>> {
                    override fun apply(json: String): BaseResponse<BargainDetailBean> {
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<BargainDetailBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The data is posted as it arrives, so a reply without data sets null.
                    bargainDetailsData.setValue(it.data)
                }, {
                    OkLogger.printStackTrace(it)
                }))
    }


}
