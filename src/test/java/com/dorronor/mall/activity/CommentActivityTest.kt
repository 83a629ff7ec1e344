/*
 * Taps one of the comment screen's four filter tabs and checks every tab's alpha, so that only the
 * tapped tab looks selected.
 */
package com.dorronor.mall.activity

import android.view.View
import com.dorronor.waimai.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentActivityTest {
    @Test
    fun onlyTheTappedFilterLooksSelected() {
        val activity = Robolectric.buildActivity(CommentActivity::class.java).setup().get()
        val tabs = listOf(R.id.comment_good, R.id.comment_common, R.id.comment_bad, R.id.comment_picture)
            .map { activity.findViewById<View>(it)!! }
        tabs[2].performClick()
        // The tapped third tab is fully opaque at 1, while the other three are dimmed to 0.5.
        assertEquals(listOf(0.5f, 0.5f, 1f, 0.5f), tabs.map { it.alpha })
    }
}
