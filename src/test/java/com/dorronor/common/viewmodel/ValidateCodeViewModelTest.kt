/*
 * Drives ValidateCodeViewModel against TestServer, which is started before each test, and checks
 * three things: its LiveData flags, the latest toast, and the SMS lines that the server appends to
 * target/server.log. Results arrive asynchronously, so every test polls with waitFor before
 * asserting. The log is read before and after a request, and comparing the two counts shows
 * whether a code was actually sent.
 */
package com.dorronor.common.viewmodel

import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The SMS code request of the login, bind and change-phone screens, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ValidateCodeViewModelTest {
    private lateinit var model: ValidateCodeViewModel

    @Before
    fun setUp() {
        TestServer.start()
        model = ValidateCodeViewModel(RuntimeEnvironment.getApplication())
    }

    /**
     * Keeps only the log lines for this phone number, so that line counts can be compared across
     * one request. The code that was sent is the last space-separated word of each line.
     */
    private fun smsLog() = File("target/server.log").readLines().filter { it.startsWith("SMS 13800000000 ") }

    @Test
    fun sendsTheCodeAndStartsTheCountdown() {
        val before = smsLog().size
        model.getValidateCode("13800000000")
        // Sixty is the value the countdown holds right after a successful send, so both conditions
        // together mark the moment the send has fully landed.
        waitFor { model.sendSmsSuccessFlag.value == true && model.countDownResult.value == 60L }
        assertEquals(false, model.showImageCodeFlag.value)
        assertEquals("短信已发送", ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, smsLog().size)
        // The code is taken as the text after the last space of the newest log line, and it must
        // be exactly six characters long.
        assertEquals(6, smsLog().last().substringAfterLast(' ').length)
    }

    @Test
    fun aSecondSendWithinAMinuteAsksForTheImageCode() {
        model.getValidateCode("13800000000")
        waitFor { model.sendSmsSuccessFlag.value == true }
        val sent = smsLog().size
        // The repeat request carries an image code. Within the minute, the server asks for an
        // image code instead of sending, so the log count must stay where it was after the first
        // send.
        model.getValidateCode("13800000000", "0000")
        waitFor { model.showImageCodeFlag.value == true }
        assertEquals(sent, smsLog().size)
    }

    @Test
    fun aBadNumberShowsTheServersMessage() {
        model.getValidateCode("12345")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // A rejected number never sets the success flag, yet the number itself is still stored in
        // phoneNum.
        assertNull(model.sendSmsSuccessFlag.value)
        assertEquals("12345", model.phoneNum.value)
    }
}
