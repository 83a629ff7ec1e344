/*
 * Drives PrivacyProtocolDialog under Robolectric. Two tests show the dialog on a set-up
 * MainActivity, click its views by id, and check the started activities, the agree callback,
 * whether the dialog is still showing, and a Hawk flag. The third test instead starts TestServer
 * and builds a fresh MainActivity. It waits until Api.privacy_policy is filled, then takes the
 * latest dialog and checks that its links carry the URLs the server gave.
 */
package com.dorronor.common.dialog

import android.view.View
import com.dorronor.mall.activity.WebActivity
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.activity.MainActivity
import com.dorronor.waimai.waitFor
import com.orhanobut.hawk.Hawk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PrivacyProtocolDialogTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own
     * MainActivity that has been through create, start and resume.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Passes fixed content and a link, plus the given callback as the last constructor argument.
     * apply returns the dialog after show(), so tests can look up its views at once.
     */
    private fun show(onAgree: () -> Unit = {}) =
        PrivacyProtocolDialog(main, "隐私政策内容", "https://www.example.com/p.html", null, onAgree).apply { show() }

    @Test
    fun agreeingIsRememberedAndTheLinkOpens() {
        var agreed = false
        val dialog = show { agreed = true }
        dialog.findViewById<View>(R.id.tvProtocol)!!.performClick()
        assertEquals(WebActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        dialog.findViewById<View>(R.id.tvPrivacyProtocol)!!.performClick()
        // nextStartedActivity consumes the intent it returns, so this null means the privacy link
        // started nothing new after the first link's WebActivity was read.
        assertEquals(null, shadowOf(main).nextStartedActivity)
        dialog.findViewById<View>(R.id.tvAgree)!!.performClick()
        assertTrue(agreed)
        assertFalse(dialog.isShowing)
        // Agreeing stores false under the Hawk key showPrivacyProtocol, besides running the
        // callback and dismissing the dialog.
        assertEquals(false, Hawk.get<Boolean>("showPrivacyProtocol"))
    }

    @Test
    fun disagreeingClosesTheApp() {
        show().findViewById<View>(R.id.tvDisagree)!!.performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aFirstStartOpensTheServersLinks() {
        TestServer.start()
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the server reply has set Api.privacy_policy. Only then does the latest
        // dialog hold the server's links instead of empty ones.
        waitFor { Api.privacy_policy != null }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tvProtocol)!!.performClick()
        // Each url extra must equal the address the server returned, which differs from the one
        // the show() helper passes.
        assertEquals("https://www.example.com/user_protocol.html", shadowOf(first).nextStartedActivity.getStringExtra("url"))
        dialog.findViewById<View>(R.id.tvPrivacyProtocol)!!.performClick()
        assertEquals("https://www.example.com/privacy_policy.html", shadowOf(first).nextStartedActivity.getStringExtra("url"))
    }
}
