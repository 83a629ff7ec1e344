/*
 * Test of SearchBarAppBarListener driven directly through onOffsetChanged, with no scrolling. An
 * offset of -1 stands for a collapsed-side position and 0 for fully expanded. The listener is
 * given the search bar inside a Ref.ObjectRef and a separate background view. After each offset
 * the test reads both backgrounds: white colour drawables on -1, and on 0 a transparent bar over a
 * gradient background.
 */
package com.dorronor.waimai.home.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.dorronor.waimai.R
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.jvm.internal.Ref

/** The search bar turns white when its app bar collapses and clear again when it expands. */
@RunWith(RobolectricTestRunner::class)
class SearchBarAppBarListenerTest {
    @Test
    fun searchBarFollowsTheAppBarsState() {
        // AppBarLayout's constructor checks for an AppCompat-based theme, so the application
        // context is wrapped in a Material theme first.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_MaterialComponents_Light)
        val appBar = AppBarLayout(context)
        // The listener takes the bar inside an ObjectRef, so the test wraps a fresh View and reads
        // it back through element.
        val bar = Ref.ObjectRef<View>().apply { element = View(context) }
        val background = FrameLayout(context)
        val listener = SearchBarAppBarListener(bar, background)

        listener.onOffsetChanged(appBar, -1)
        assertEquals(Color.WHITE, (bar.element.background as ColorDrawable).color)
        assertEquals(Color.WHITE, (background.background as ColorDrawable).color)
        listener.onOffsetChanged(appBar, 0)
        assertEquals(Color.TRANSPARENT, (bar.element.background as ColorDrawable).color)
        // Once expanded, the background becomes a gradient rather than a flat colour.
        assertTrue(background.background is GradientDrawable)
    }
}
