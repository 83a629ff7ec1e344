/*
 * Drives Login2Activity against TestServer through password, SMS and WeChat login, the input and
 * protocol checks, an SMS retry that needs an image code, and the forgotten-password path. setUp
 * starts the server, clears the token and builds a fresh activity wrapped in AccountScreens, whose
 * type and click calls run the main looper after each action. SMS codes are read back from the
 * server's log file through smsCode and smsCount, so a test can only enter a code after the
 * request that sends it has completed. tearDown restores RxJava's schedulers and resets the WeChat
 * platform info, so one test's fake clock or account does not reach the next test.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import com.dorronor.common.activity.AccountScreens.Companion.smsCode
import com.dorronor.common.activity.AccountScreens.Companion.smsCount
import com.dorronor.common.dialog.ImageCodeDialog
import com.dorronor.common.model.Data
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import com.orhanobut.hawk.Hawk
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class Login2ActivityTest {
    private lateinit var activity: Login2Activity
    private lateinit var screen: AccountScreens

    @Before
    fun setUp() {
        TestServer.start()
        // The token is cleared so each test starts logged out. It is static and shared, and
        // several tests assert it stays null.
        Api.TOKEN = null
        activity = Robolectric.buildActivity(Login2Activity::class.java).setup().get()
        screen = AccountScreens(activity)
        screen.idle()
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        UMShareAPI.get(activity).setPlatformInfo(SHARE_MEDIA.WEIXIN, null)
    }

    /**
     * Switches to account/password mode first. The protocol box is set directly instead of
     * clicked, so its state is known whatever it started as.
     */
    private fun openPasswordLogin(agree: Boolean = true) {
        screen.click(R.id.tvAccountLogin)
        activity.findViewById<CheckBox>(R.id.cbProtocol)!!.isChecked = agree
    }

    /**
     * Uses the seed user's mobile. The tests show the server accepts "123456" for it and answers
     * "654321" with its own error message.
     */
    private fun logInWith(password: String) {
        openPasswordLogin()
        screen.type(R.id.etPhoneNum, "13800000000")
        screen.type(R.id.etPasswordWord, password)
        screen.click(R.id.tvLogin)
    }

    /**
     * Waits only until the activity is finishing, then checks the result code and that the latest
     * toast is the success message. A later toast would replace the one being checked.
     */
    private fun finishedOk() {
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun passwordLoginStoresTheTokenAndTheUser() {
        logInWith("123456")
        finishedOk()
        assertEquals("token-1", Api.TOKEN)
        assertEquals("13800000000", Hawk.get<Data>("user").mobile)
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        logInWith("654321")
        // The error toast comes only after the server answers, hence the wait. After it, the
        // screen must still be open and no token stored.
        waitFor { ShadowToast.getTextOfLatestToast() == "手机号或密码错误" }
        assertFalse(activity.isFinishing)
        assertNull(Api.TOKEN)
    }

    @Test
    fun loginNeedsElevenDigitsSixPasswordCharactersAndTheProtocol() {
        // The protocol is left unchecked. This shows the button's enabled state depends only on
        // the input lengths, and the click then gives the agreement toast instead of a login.
        openPasswordLogin(agree = false)
        // A 5-character password keeps the button off even with 11 digits. Six characters turn it
        // on, and dropping to 10 digits turns it off again.
        screen.type(R.id.etPasswordWord, "12345")
        screen.type(R.id.etPhoneNum, "13800000000")
        assertFalse(screen.enabled(R.id.tvLogin))
        screen.type(R.id.etPasswordWord, "123456")
        assertTrue(screen.enabled(R.id.tvLogin))
        screen.type(R.id.etPhoneNum, "1380000000")
        assertFalse(screen.enabled(R.id.tvLogin))
        screen.type(R.id.etPhoneNum, "13800000000")
        screen.click(R.id.tvLogin)
        assertEquals("请先同意《用户政策》和《隐私协议》", ShadowToast.getTextOfLatestToast())
        assertNull(Api.TOKEN)
    }

    @Test
    fun smsLoginWithTheCodeTheServerSent() {
        // The code button stays disabled until a phone number has been entered.
        assertFalse(screen.enabled(R.id.tvGetValidateCode))
        screen.type(R.id.etPhoneNum, "13800000000")
        screen.click(R.id.tvGetValidateCode)
        // The code entry view appears only after the send request succeeds, so waiting for it also
        // ensures the code is already in the server log.
        waitFor { screen.has(R.id.vcvCode) }
        assertEquals("验证码已发送至 +86 13800000000", screen.text(R.id.tvTip))
        // Filling the code view submits the login by itself, with no separate tap.
        screen.type(R.id.vcvCode, smsCode("13800000000"))
        finishedOk()
        assertEquals("token-1", Api.TOKEN)
    }

    @Test
    fun retryWaitsForTheCountdownThenTheServerAsksForTheImageCode() {
        // A TestScheduler replaces the computation scheduler, so the test moves the 60-second
        // countdown by hand.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        screen.type(R.id.etPhoneNum, "13800000000")
        screen.click(R.id.tvGetValidateCode)
        // triggerActions runs the work already due at the current virtual time, which lets the
        // countdown's first tick reach the retry label.
        waitFor { clock.triggerActions(); screen.has(R.id.tvRetry) && screen.text(R.id.tvRetry) == "60s后重新获取" }
        assertFalse(screen.enabled(R.id.tvRetry))
        // Moving the clock the full 60 seconds ends the countdown. idle then runs the UI updates
        // it posted.
        clock.advanceTimeBy(60, TimeUnit.SECONDS)
        screen.idle()
        assertEquals("重新获取", screen.text(R.id.tvRetry))
        assertTrue(screen.enabled(R.id.tvRetry))

        // The SMS count before the retry. It is compared at the end to show the retry sent no new
        // SMS.
        val sent = smsCount("13800000000")
        screen.click(R.id.tvRetry)
        // The server answers the retry by asking for an image code, which the screen shows as an
        // ImageCodeDialog.
        waitFor { ShadowDialog.getLatestDialog() is ImageCodeDialog }
        val dialog = ShadowDialog.getLatestDialog() as ImageCodeDialog
        waitFor { dialog.findViewById<ImageView>(R.id.ivImage)!!.drawable != null }
        dialog.findViewById<View>(R.id.tvConfirm)!!.performClick()
        // An empty code is refused with a toast, and the dialog stays open.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)

        // Any entered code closes the dialog. The wait then needs a different ImageCodeDialog
        // instance showing, compared by identity so the closed one cannot pass, and the SMS count
        // must be unchanged.
        dialog.findViewById<EditText>(R.id.etCode)!!.setText("x")
        dialog.findViewById<View>(R.id.tvConfirm)!!.performClick()
        assertFalse(dialog.isShowing)
        waitFor { ShadowDialog.getLatestDialog().let { it is ImageCodeDialog && it !== dialog && it.isShowing } }
        assertEquals(sent, smsCount("13800000000"))
    }

    @Test
    fun forgottenPasswordIsResetWithTheSmsCode() {
        openPasswordLogin()
        // The forgotten-password screen is reached from password mode, and its title shows it
        // opened.
        screen.click(R.id.tvForgetPassword)
        assertEquals("忘记密码", screen.text(R.id.title_tv))
        screen.type(R.id.etPhoneNum, "13800000000")
        screen.click(R.id.tvSendCode)
        waitFor { ShadowToast.getTextOfLatestToast() == "短信已发送" }
        screen.type(R.id.etValidateCode, smsCode("13800000000"))
        screen.type(R.id.etPasswordWord, "654321")
        screen.click(R.id.tvConfirm)
        // The login button appearing means the reset finished and the login screen is back.
        waitFor { screen.has(R.id.tvLogin) }
        // Calls the server directly to prove the new password now logs in.
        assertTrue(TestServer.call("passport/login", """{"mobile":"13800000000","passwd":"654321"}""").contains("token-1"))
    }

    @Test
    fun aNewWeChatAccountIsBoundToAPhoneAndLogsIn() {
        // The platform info is set before the tap, so WeChat login returns this openid. No account
        // has it yet, so the bind screen opens.
        UMShareAPI.get(activity).setPlatformInfo(SHARE_MEDIA.WEIXIN,
            mapOf("openid" to "wx-open-9", "unionid" to "wx-union-9", "name" to "微信用户", "profile_image_url" to ""))
        openPasswordLogin()
        screen.click(R.id.ivWechat)
        waitFor { screen.has(R.id.tvGetValidateCode) }
        assertEquals("微信绑定", screen.text(R.id.title_tv))
        screen.type(R.id.etPhoneNum, "13900000000")
        screen.click(R.id.tvGetValidateCode)
        waitFor { screen.has(R.id.vcvCode) }
        screen.type(R.id.vcvCode, smsCode("13900000000"))
        finishedOk()
        val user = Hawk.get<Data>("user")
        assertEquals("13900000000", user.mobile)
        // A newly bound account gets its own "token-" value. It must equal Api.TOKEN, and the
        // server's wxlogin must return it for the same openid.
        assertTrue(user.token!!.startsWith("token-"))
        assertEquals(user.token, Api.TOKEN)
        assertTrue(TestServer.call("passport/wxlogin", """{"openid":"wx-open-9"}""").contains(Api.TOKEN!!))
    }

    @Test
    fun aBoundWeChatAccountLogsInAtOnce() {
        // Binds wx-open-1 to the seed user through the server itself. sendsms logs a code, and
        // wxbind needs that code.
        TestServer.call("magic/sendsms", """{"mobile":"13800000000"}""")
        TestServer.call("passport/wxbind", """{"openid":"wx-open-1","mobile":"13800000000","sms_code":"${smsCode("13800000000")}"}""")
        UMShareAPI.get(activity).setPlatformInfo(SHARE_MEDIA.WEIXIN, mapOf("openid" to "wx-open-1"))
        openPasswordLogin()
        // A bound openid logs in directly, with no bind screen.
        screen.click(R.id.ivWechat)
        finishedOk()
        assertEquals("token-1", Api.TOKEN)
    }
}
