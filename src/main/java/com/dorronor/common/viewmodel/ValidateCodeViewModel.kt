/*
 * Drives the SMS code step of a phone login: getValidateCode posts the mobile number, plus an
 * image code when given, and turns the reply into LiveData updates. When the reply's sms_code is
 * "1", showImageCodeFlag is raised so an image code can be entered and the request repeated. Any
 * other value shows a toast, sets sendSmsSuccessFlag and starts a countdown published through
 * countDownResult. The request and the countdown are both passed to register with this view model.
 */
package com.dorronor.common.viewmodel

import android.app.Application
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.model.ValidateCodeBean
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.register
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.mall.viewmodel.BaseViewModel
import com.dorronor.waimai.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class ValidateCodeViewModel(application: Application):
    BaseViewModel(application) {

    /**
     * True only when the last reply's sms_code was "1", and false for any other code.
     */
    val showImageCodeFlag = MutableLiveData<Boolean>()
    /**
     * Seconds left, from 60 down to 0, one value per second.
     */
    val countDownResult = MutableLiveData<Long>()
    val internationalCode = MutableLiveData<String>().apply {
        value = "86"
    }
    /**
     * Kept so that a new countdown can stop the running one.
     */
    private var countdownDisposable: Disposable? = null

    // 用户输入的手机号
    val phoneNum = MutableLiveData<String>()

    // 发送短信验证码成功标志
    val sendSmsSuccessFlag = MutableLiveData<Boolean>()

    // 登录成功标志
    val loginSuccessFlag = MutableLiveData<Boolean>()

    // 微信授权登录时
    var weChatAuthInfo: WeChatLoginBean? = null
    // 微信授权登录时是否需要输入短信验证码
    var inputCodeWindow: Boolean = false


//传值
    val servicePhone = MutableLiveData<String>()

    /**
     * 登录成功,赋值一次，发送什么值都无所谓
     */
    fun markLoginSuccess() {
        loginSuccessFlag.value = true
    }
    /**
     * 发送验证码
     * @param phoneNum 手机号
     * @param imageCode 图形验证码
     */
    fun getValidateCode(phoneNum: String, imageCode: String? = null) {
        Log.e("test","getValidateCode")
        // img_code is added only when imageCode is non-null, so a first request carries just
        // mobile.
        val params = JSONObject().apply {
            put("mobile", phoneNum)
            imageCode?.let { put("img_code", it) }
        }.toString()
        // Set before the request returns, so observers see the number even if sending fails.
        this.phoneNum.value = phoneNum
        HttpUtils.postWithObserver("magic/sendsms", params)
            .map(object : Function<String, BaseResponse<ValidateCodeBean>> {
                override fun apply(t: String): BaseResponse<ValidateCodeBean> {
                    return Gson().fromJson(t, object : TypeToken<BaseResponse<ValidateCodeBean>>() {}.type)
                }
            })
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : AbsApiSubscriber<BaseResponse<ValidateCodeBean>>() {

                override fun onSuccess(t: BaseResponse<ValidateCodeBean>?) {
                    // A null response or null data changes nothing: no flag, toast or countdown.
                    t?.data?.run {
                        // 是否显示图形验证码
                        showImageCodeFlag.value = "1" == sms_code
                        if ("1" != sms_code) {
                            // 不显示图形验证码
                            Toast.makeText(getApplication<Application>(), R.string.短信已发送, Toast.LENGTH_SHORT).show()
                            startCountDown()
                            sendSmsSuccessFlag.value = true
                        }
                    }
                }

                // An IllegalStateException shows its own message; any other failure shows error
                // only when it is non-null.
                override fun onFailure(t: Throwable?, error: String?) {
                    when(t){
                        is IllegalStateException -> Toast.makeText(getApplication<Application>(), t.message, Toast.LENGTH_SHORT).show()
                        else ->{
                            error?.let { Toast.makeText(getApplication<Application>(),error,Toast.LENGTH_SHORT).show() }
                        }
                    }
                }
            }).register(this)
    }

    private fun startCountDown() {

        // Disposing an unfinished earlier timer keeps two countdowns from writing countDownResult
        // at once, e.g. after a resend.
        countdownDisposable?.run {
            if(!isDisposed){
                dispose()
            }
        }

        // interval emits 0, 1, 2… starting at once; take(61) stops after the value 60, and 60 - it
        // maps these to 60, 59 … 0, so 0 arrives about 60 seconds after the start.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(61L)
            .map {
                60 - it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { countDownResult.value=it }
        countdownDisposable?.register(this)
    }
}
