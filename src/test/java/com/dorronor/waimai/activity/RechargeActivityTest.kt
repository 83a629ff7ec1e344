/*
 * Robolectric test of the recharge page with no server or login set up. It checks that the title
 * is bound and that clicking a payment row marks exactly one of the five check marks. It also
 * checks that pressing the recharge button before any payment completes shows a toast.
 */
package com.dorronor.waimai.activity

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RechargeActivityTest {
    @Test
    fun bindsItsViewsAndMarksTheChosenPayment() {
        val activity = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        assertEquals("充值", activity.tvTitle.text.toString())
        // The list order matches the five payment rows, so each expected boolean list below reads
        // as row positions.
        val marks = listOf(activity.ivAlipay, activity.ivWexinPay, activity.ivYsfAli, activity.ivYsfWx, activity.ivYsfYl)

        activity.layoutYsfWx.performClick()
        assertEquals(listOf(false, false, false, true, false), marks.map { it.isSelected })
        // Runs whatever the first click posted to the main looper before the second click is made.
        shadowOf(Looper.getMainLooper()).idle()
        activity.llAlipay.performClick()
        assertEquals(listOf(true, false, false, false, false), marks.map { it.isSelected })

        activity.mtvchongzhi.performClick()
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast())
    }
}
