package com.dorronor.waimai

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dorronor.common.utils.Api
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Like [waitFor], and lets the UI's clock run too (delayed refreshes, refresh animations). */
fun waitForUi(done: () -> Boolean) = waitFor {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    done()
}

/** The texts shown in this view and its children, in order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Taps the shown view whose text is [text]. */
fun View.tap(text: String) {
    fun find(v: View): View? = when {
        v.visibility != View.VISIBLE -> null
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
    (find(this) ?: throw AssertionError("no \"$text\" in ${texts()}")).performClick()
}

/** Shows [fragment] alone in a plain activity. */
fun host(fragment: Fragment): AppCompatActivity {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    return activity
}

/** Destroys [fragment]'s view and makes it anew, as a pager does with a page it leaves and comes back to. */
fun recreateView(fragment: Fragment) {
    fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
    fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
}

/** Pulls [refresh] up for the next page and waits until its footer is back. */
fun loadMore(refresh: SmartRefreshLayout) {
    assertTrue(refresh.autoLoadMore())
    waitForUi { refresh.state == RefreshState.None }
}

/** Pulls [refresh] up with the server out of reach, then, with the server back, pulls it up again. */
fun loadMoreAfterAFailedOne(refresh: SmartRefreshLayout) {
    Api.BASE_URL = "http://127.0.0.1:1/"
    loadMore(refresh)
    TestServer.start()
    loadMore(refresh)
}
