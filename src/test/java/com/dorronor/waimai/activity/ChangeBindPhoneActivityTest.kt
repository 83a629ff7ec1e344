/*
 * Covers changing the bound phone in two steps. setUp logs in, opens the screen with a service
 * number and types a new number, then moves on to the step whose view tree holds tvSubmit. Each
 * test then enters a code. A code for the new number finishes the screen and clears the login,
 * both in Api.TOKEN and in the user stored in Hawk. A wrong code shows the server's message and
 * leaves the token alone.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import com.dorronor.common.activity.AccountScreens
import com.dorronor.common.activity.AccountScreens.Companion.smsCode
import com.dorronor.common.model.Data
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChangeBindPhoneActivityTest {
    private lateinit var activity: ChangeBindPhoneActivity
    private lateinit var screen: AccountScreens

    @Before
    fun setUp() {
        TestServer.start()
        // Must run before the activity is built, because the screen reads the logged-in user's
        // current phone when it comes up.
        AccountScreens.logIn()
        val intent = ChangeBindPhoneActivity.buildIntent(RuntimeEnvironment.getApplication(), "400-800-8888")
        activity = Robolectric.buildActivity(ChangeBindPhoneActivity::class.java, intent).setup().get()
        screen = AccountScreens(activity)
        // Lets the screen's startup work run before its texts are checked.
        screen.idle()
        assertEquals("当前绑定手机号：13800000000", screen.text(R.id.tvCurrentPhone))
        assertEquals("400-800-8888", screen.text(R.id.tvServicePhone))
        screen.type(R.id.etNewPhone, "13900000000")
        screen.click(R.id.tvNextStep)
        // The next step is reached once tvSubmit exists in the view tree; the new number is
        // carried over to tvNewPhone.
        waitFor { screen.has(R.id.tvSubmit) }
        assertEquals("13900000000", screen.text(R.id.tvNewPhone))
    }

    @Test
    fun theNewPhoneIsBoundWithItsCodeAndTheUserIsLoggedOut() {
        // smsCode gives the code that the server expects for that number.
        screen.type(R.id.etValidateCode, smsCode("13900000000"))
        screen.click(R.id.tvSubmit)
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertNull(Api.TOKEN)
        assertNull(Hawk.get<Data>("user"))
        // Logging in on the server with the new number now succeeds, which shows the number was
        // bound and not merely accepted by the screen.
        assertTrue(TestServer.call("passport/login", """{"mobile":"13900000000","passwd":"123456"}""").contains("\"error\": \"0\""))
    }

    @Test
    fun aWrongCodeShowsTheServersMessageAndKeepsTheLogin() {
        screen.type(R.id.etValidateCode, "00000")
        // Five digits keep submit disabled, and six enable it, since the click after the next line
        // goes through.
        assertFalse(screen.enabled(R.id.tvSubmit))
        screen.type(R.id.etValidateCode, "000000")
        screen.click(R.id.tvSubmit)
        waitFor { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertFalse(activity.isFinishing)
        // A failed check must not log out, so the token is still the one the login left.
        assertEquals("token-1", Api.TOKEN)
    }
}
