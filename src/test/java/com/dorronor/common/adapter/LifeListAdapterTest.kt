/*
 * Tests the like and follow actions on LifeListAdapter rows against TestServer, checking both the
 * row and the server's state. setUp fills the list with the server's life posts for the seed token
 * and settles, so the rows are bound before the tests read them. first() fetches post 0 from the
 * server again on each call, so its fields show what the server holds, not what the row shows. A
 * logged-out like starts Login2Activity without changing the server, and requestCollect is called
 * directly to test unfollow.
 */
package com.dorronor.common.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.hostActivity
import com.dorronor.common.utils.requestCollect
import com.dorronor.common.utils.row
import com.dorronor.common.utils.serverLife
import com.dorronor.common.utils.settle
import com.dorronor.common.utils.text
import com.dorronor.waimai.R
import com.dorronor.waimai.TestServer
import com.dorronor.waimai.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Likes and follows on the life feed's rows, as the "lifelist" module shows them. */
@RunWith(RobolectricTestRunner::class)
class LifeListAdapterTest {
    private val activity by lazy { hostActivity() }
    private lateinit var list: RecyclerView

    @Before
    fun setUp() {
        TestServer.start()
        Api.TOKEN = "token-1"
        list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        // A content view 20000 pixels tall lets every row lay out at once, so row(i) finds each
        // row without scrolling.
        activity.setContentView(list, ViewGroup.LayoutParams(-1, 20000))
        // apply runs before the assignment, so the data is already in the adapter when the list
        // first binds.
        list.adapter = LifeListAdapter(activity, "last_two").apply { addData(serverLife("""{"from":"life"}""", "token-1")) }
        settle()
    }

    private fun first() = serverLife("""{"from":"life"}""", "token-1")[0]

    @Test
    fun likeAndFollowChangeTheServerAndTheRow() {
        val good = list.row(0).findViewById<TextView>(R.id.tv_good_count)!!
        // Post 0 starts with 2 likes on both the row and the server.
        assertEquals("2", good.text)
        good.performClick()
        // The row changes once the server's answer is back, which may be after the server's own state.
        waitFor { settle(); list.row(0).text(R.id.tv_good_count) == "3" }
        assertEquals("3", first().zan)
        assertEquals(true, list.row(0).findViewById<View>(R.id.tv_good_count)!!.isSelected)
        // The like flips both the row's selected state and the server's is_zan.
        assertEquals("1", first().is_zan)

        // A second tap undoes the like and the count goes back to 2.
        list.row(0).findViewById<View>(R.id.tv_good_count)!!.performClick()
        waitFor { settle(); list.row(0).text(R.id.tv_good_count) == "2" }

        // Post 0 is by user 2, post 1 by user 3, whom the seed user already follows.
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.tv_focus)!!.visibility)
        list.row(0).findViewById<View>(R.id.tv_focus)!!.performClick()
        // Following post 0's author hides its follow button once the server answers, and the
        // server then reports is_follow "1".
        waitFor { settle(); list.row(0).findViewById<View>(R.id.tv_focus)!!.visibility == View.GONE }
        assertEquals("1", first().is_follow)
    }

    @Test
    fun loggedOutLikeOpensLogin() {
        Api.TOKEN = null
        // With no token the tap is handled on the device: it opens login and sends nothing.
        list.row(0).findViewById<View>(R.id.tv_good_count)!!.performClick()
        assertEquals("com.dorronor.common.activity.Login2Activity", shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("2", first().zan)
    }

    @Test
    fun unfollowMarksTheAuthorAsNotFollowed() {
        val post = serverLife("""{"from":"life"}""", "token-1")[1]
        assertEquals("1", post.is_follow)
        var done = false
        // With false, requestCollect unfollows. The callback sets done, and the post passed in is
        // updated in place as well as on the server.
        requestCollect(post, false) { done = true }
        waitFor { done }
        assertEquals("0", post.is_follow)
        assertEquals("0", serverLife("""{"from":"life"}""", "token-1")[1].is_follow)
    }
}
