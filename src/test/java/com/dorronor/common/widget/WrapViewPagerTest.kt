/*
 * Checks that a WrapViewPager with WRAP_CONTENT height inside a LinearLayout takes the height of
 * its tallest page, not the height of the page it shows. An inline adapter builds two plain pages
 * with minimum heights of 120 and 300. The main looper is idled once to add the pages, and again
 * after requestLayout so that they are measured.
 */
package com.dorronor.common.widget

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WrapViewPagerTest {
    @Test
    fun isAsTallAsItsTallestPage() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val pager = WrapViewPager(activity)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 2
            override fun isViewFromObject(view: View, item: Any) = view === item
            // Each page adds itself to the container and is returned as its own key, which matches
            // the identity check in isViewFromObject. Page 1 is the taller of the two.
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                View(activity).apply { minimumHeight = if (position == 0) 120 else 300; container.addView(this) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        activity.setContentView(LinearLayout(activity).apply {
            addView(pager, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        })
        shadowOf(Looper.getMainLooper()).idle()
        // The first pass adds the pages; the next one measures them.
        pager.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        // The expected 300 comes from page 1, even though the pager starts on page 0, whose height
        // is only 120.
        assertEquals(300, pager.height)
    }
}
