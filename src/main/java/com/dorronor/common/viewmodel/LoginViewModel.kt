package com.dorronor.common.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dorronor.common.model.Data
import com.dorronor.common.model.WeChatLoginBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.mall.viewmodel.BaseViewModel
import com.orhanobut.hawk.Hawk
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.json.JSONObject

/**
 * Login by password, by SMS code or by WeChat, the WeChat bind, the password reset and change, and
 * the change of the bound phone. Each flag is set only when its call succeeds; a server error shows
 * its message instead.
 */
class LoginViewModel(application: Application) : BaseViewModel(application) {

    // 登录成功标志
    val loginSuccessFlag = MutableLiveData<Boolean>()

    // 微信未绑定手机号，需要绑定
    val needWeChatBindFlag = MutableLiveData<Boolean>()

    // 找回密码成功
    val forgetPasswordFlag = MutableLiveData<Boolean>()

    // 修改密码成功
    val modifyPasswordSuccessFlag = MutableLiveData<Boolean>()

    // 换绑手机号成功
    val changeBindPhoneFlag = MutableLiveData<Boolean>()

    fun loginByAccount(phoneNum: String, password: String, context: Context?) {
        post(context, "passport/login", JSONObject().put("mobile", phoneNum).put("passwd", password)) {
            saveUser(it)
        }
    }

    fun loginByValidateCode(phoneNum: String, validateCode: String, context: Context?) {
        post(context, "passport/smslogin", JSONObject().put("mobile", phoneNum).put("sms_code", validateCode)) {
            saveUser(it)
        }
    }

    /** 微信授权，结果交给 [listener] */
    fun doWeChatAuth(activity: Activity, listener: UMAuthListener) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener)
    }

    /** A WeChat account that no user is bound to answers without a token: it must be bound first. */
    fun loginByWeChat(authInfo: WeChatLoginBean, context: Context?) {
        post(context, "passport/wxlogin", weChatParams(authInfo)) {
            if (it?.token.isNullOrEmpty()) needWeChatBindFlag.value = true else saveUser(it)
        }
    }

    fun bindWeChat(authInfo: WeChatLoginBean, phoneNum: String, validateCode: String, context: Context?) {
        post(context, "passport/wxbind", weChatParams(authInfo).put("mobile", phoneNum).put("sms_code", validateCode)) {
            saveUser(it)
        }
    }

    fun forgetPassword(phoneNum: String, validateCode: String, password: String, context: Context?) {
        post(context, "passport/forgetpwd",
            JSONObject().put("mobile", phoneNum).put("sms_code", validateCode).put("passwd", password)) {
            forgetPasswordFlag.value = true
        }
    }

    /** 修改密码 (logged in): the code goes to the user's own phone. */
    fun retrievePassword(validateCode: String, password: String, context: Context?) {
        post(context, "client/member/updatepasswd", JSONObject().put("sms_code", validateCode).put("passwd", password)) {
            modifyPasswordSuccessFlag.value = true
        }
    }

    fun changeBindPhone(phoneNum: String, validateCode: String) {
        post(null, "client/member/updatemobile", JSONObject().put("mobile", phoneNum).put("sms_code", validateCode)) {
            changeBindPhoneFlag.value = true
        }
    }

    private fun weChatParams(authInfo: WeChatLoginBean) = JSONObject().put("openid", authInfo.openid)
        .put("unionid", authInfo.unionid).put("nickname", authInfo.name).put("face", authInfo.imageUrl)

    private fun saveUser(user: Data?) {
        Api.TOKEN = user?.token
        Hawk.put("user", user)
        loginSuccessFlag.value = true
    }

    /** Without a screen the server's message still shows, as a toast of the application. */
    private fun post(context: Context?, api: String, params: JSONObject, onData: (Data?) -> Unit) {
        HttpUtils.postUrlWithBaseResponse(context ?: getApplication(), api, params.toString(), true,
            object : OnRequestSuccess<BaseResponse<Data>>() {
                override fun onSuccess(url: String?, data: BaseResponse<Data>?) {
                    onData(data?.data)
                }
            })
    }
}
