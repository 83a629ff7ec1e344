/*
 * Tests the order-type picker that AllOrderTypeFragment puts in its title. Tapping the title opens
 * a popup list of types. Picking one closes the popup, writes the type into the title and shows
 * only the child fragment tagged with that type, hiding the others. Both tests use the pick
 * helper; the second also recreates the activity and checks that the picked type and exactly one
 * child per type survive.
 */
package com.dorronor.common.fragment

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.waimai.R
import com.dorronor.waimai.host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** "My orders" with its type picker in the title. */
@RunWith(RobolectricTestRunner::class)
class AllOrderTypeFragmentTest {

    /** Opens the type picker from [title] and taps the type at [position]. */
    private fun pick(title: TextView, position: Int): PopupWindow {
        title.performClick()
        // Takes the most recently shown popup from the application shadow, so this must run right
        // after the title click.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        val types = popup.contentView as RecyclerView
        // Nothing lays out the popup's content here, so the list is measured and laid out by hand
        // at 400 px wide and at most 800 px tall. That gives the rows view holders before
        // findViewHolderForAdapterPosition is called.
        types.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        types.layout(0, 0, 400, types.measuredHeight)
        types.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        return popup
    }

    @Test
    fun thePickedTypeShowsItsOrders() {
        val fragment = AllOrderTypeFragment()
        val activity = host(fragment)
        val children = fragment.childFragmentManager
        val title = activity.findViewById<TextView>(R.id.tvTitle)!!
        assertEquals("外卖订单", title.text.toString())
        // At start the title and the visible child are the first type, 外卖订单, and 商城订单 is hidden.
        assertFalse(children.findFragmentByTag("外卖订单")!!.isHidden)
        assertTrue(children.findFragmentByTag("商城订单")!!.isHidden)

        val popup = pick(title, 1)
        // The picker offers three types, and picking position 1 dismisses it.
        assertEquals(3, (popup.contentView as RecyclerView).adapter!!.itemCount)
        assertFalse(popup.isShowing)
        assertEquals("商城订单", title.text.toString())
        assertTrue(children.findFragmentByTag("外卖订单")!!.isHidden)
        assertFalse(children.findFragmentByTag("商城订单")!!.isHidden)
        assertTrue(children.findFragmentByTag("跑腿订单")!!.isHidden)
    }

    @Test
    fun aRecreatedScreenKeepsOneListOfEachType() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The fragment is added to the activity's own fragment manager, so recreate() restores it
        // along with its children.
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, AllOrderTypeFragment()).commitNow()
        pick(screen.get().findViewById(R.id.tvTitle)!!, 1)
        screen.recreate()
        // single() fails if recreation left more than one AllOrderTypeFragment.
        val fragment = screen.get().supportFragmentManager.fragments.single() as AllOrderTypeFragment
        // The children come back exactly as three, one per tag and in this order; any duplicated
        // tag would make the list longer.
        assertEquals(listOf("外卖订单", "商城订单", "跑腿订单"), fragment.childFragmentManager.fragments.map { it.tag })
        assertEquals("商城订单", screen.get().findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        assertFalse(fragment.childFragmentManager.findFragmentByTag("商城订单")!!.isHidden)
    }
}
