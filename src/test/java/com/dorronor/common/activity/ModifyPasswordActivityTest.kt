/*
 * Tests ModifyPasswordActivity for a logged-in seed user. AccountScreens.logIn stores the token
 * and user before the activity is built, so the screen shows the stored mobile and sends the code
 * there without the user typing a number. A correct SMS code and a six-character password change
 * the password on TestServer and return the user to Login2Activity. A wrong code leaves the old
 * password working.
 */
package com.dorronor.common.activity

import com.dorronor.common.activity.AccountScreens.Companion.smsCode
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ModifyPasswordActivityTest {
    private lateinit var activity: ModifyPasswordActivity
    private lateinit var screen: AccountScreens

    @Before
    fun setUp() {
        TestServer.start()
        // This must come before buildActivity, because the tip showing the mobile is filled when
        // the activity is created.
        AccountScreens.logIn()
        activity = Robolectric.buildActivity(ModifyPasswordActivity::class.java).setup().get()
        screen = AccountScreens(activity)
    }

    @Test
    fun theUsersPasswordIsChangedWithTheCodeSentToTheirPhoneThenTheyLogInAgain() {
        assertEquals("修改密码", screen.text(R.id.title_tv))
        assertEquals("验证码将发送至 +86 13800000000", screen.text(R.id.tvPhoneNumTip))
        screen.click(R.id.tvSendCode)
        waitFor { ShadowToast.getTextOfLatestToast() == "短信已发送" }
        screen.type(R.id.etValidateCode, smsCode("13800000000"))
        screen.type(R.id.etPasswordWord, "12345")
        // Five characters keep confirm disabled. Six enable it, as on the login screen.
        assertFalse(screen.enabled(R.id.tvConfirm))
        screen.type(R.id.etPasswordWord, "654321")
        assertTrue(screen.enabled(R.id.tvConfirm))
        screen.click(R.id.tvConfirm)
        waitFor { activity.isFinishing }
        // After a change the activity finishes and starts the login screen, which the next started
        // intent's component shows.
        assertEquals(Login2Activity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(TestServer.call("passport/login", """{"mobile":"13800000000","passwd":"654321"}""").contains("token-1"))
    }

    @Test
    fun aWrongCodeKeepsThePasswordAndShowsTheServersMessage() {
        screen.type(R.id.etValidateCode, "000000")
        screen.type(R.id.etPasswordWord, "654321")
        screen.click(R.id.tvConfirm)
        // The toast carries the server's error text. The old password "123456" still logging in
        // proves nothing changed.
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(activity.isFinishing)
        assertTrue(TestServer.call("passport/login", """{"mobile":"13800000000","passwd":"123456"}""").contains("token-1"))
    }
}
