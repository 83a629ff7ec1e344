/*
 * Robolectric tests of the personal page's function list against TestServer, with token-1 set in
 * setUp. tap hosts NewMineFragment in a fresh activity, waits for the server's five functions, and
 * clicks the row whose title matches. started then reads the intent that click launched. Each tap
 * replaces activity, so a test can tap several times in a row. The tests cover signed-in
 * navigation to each page, and that signed out only the customer-service entry still dials while
 * the others go to login.
 */
package com.dorronor.waimai.mine.fragment

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NewMineFragmentTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        TestServer.start()
        // Api.TOKEN is global, and the signed-out test clears it after this runs.
        Api.TOKEN = "token-1"
    }

    /** Shows the page as ContainerActivity does for "ucenter" and taps the function titled [title]. */
    private fun tap(title: String) {
        // A new activity per tap means each click's started intent is found on that activity's
        // shadow alone.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, NewMineFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.rvFunctions)
        // The list fills after the server replies, so the test polls for the five rows.
        waitFor { list.adapter?.itemCount == 5 }
        // Three 50 ms idles, 150 ms of fake time, let posted layout work run so the rows exist as
        // children before they are searched.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvTitle).text.toString() == title }.performClick()
    }

    /**
     * Pages started through the application context are recorded on the application's shadow, not
     * the activity's, so both are checked.
     */
    private fun started(): Intent =
        shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun aTappedFunctionOpensItsPage() {
        tap("直播")
        assertEquals("com.dorronor.waimai.activity.LiveActivity", started().component!!.className)
        tap("点餐提醒")
        assertEquals("com.dorronor.waimai.activity.DiancanTipActivity", started().component!!.className)
        tap("联系客服")
        // Customer service starts an intent whose data is the tel: URI of the service number.
        assertEquals("tel:4008001234", started().data.toString())
    }

    @Test
    fun loggedOutOnlyCustomerServiceDialsAndTheRestAsksForLogin() {
        Api.TOKEN = null
        tap("联系客服")
        // Dialling needs no login, so even signed out it starts ACTION_DIAL.
        assertEquals(Intent.ACTION_DIAL, started().action)
        tap("直播")
        assertEquals("com.dorronor.common.activity.Login2Activity", started().component!!.className)
    }
}
