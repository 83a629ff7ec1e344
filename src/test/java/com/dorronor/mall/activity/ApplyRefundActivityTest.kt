/*
 * Clicks the refund screen's four reason icons in turn and checks their selected states, so that
 * choosing one reason clears whichever was chosen before.
 */
package com.dorronor.mall.activity

import android.widget.ImageView
import com.dorronor.waimai.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The mall refund screen: one refund reason at a time. */
@RunWith(RobolectricTestRunner::class)
class ApplyRefundActivityTest {

    @Test
    fun oneReasonIsSelectedAtATime() {
        val activity = Robolectric.buildActivity(ApplyRefundActivity::class.java).setup().get()
        val reasons = listOf(R.id.ivReason1, R.id.ivReason2, R.id.ivReason3, R.id.ivReason4).map { activity.findViewById<ImageView>(it)!! }
        reasons[1].performClick()
        assertEquals(listOf(false, true, false, false), reasons.map { it.isSelected })
        reasons[3].performClick()
        // Choosing the fourth reason clears the second, so the choice replaces the previous one
        // rather than adding to it.
        assertEquals(listOf(false, false, false, true), reasons.map { it.isSelected })
    }
}
