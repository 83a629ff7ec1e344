/*
 * Switches the search bar backgrounds as the app bar changes state. When collapsed, both views
 * turn white; in every other state, the view is transparent and the frame shows a drawable. The
 * view sits in a Ref.ObjectRef, so it is read fresh on each change and may be assigned after
 * construction.
 */
package com.dorronor.waimai.home.fragment

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.dorronor.waimai.R
import com.dorronor.waimai.listener.AppBarStateChangeListener
import kotlin.jvm.internal.Ref

class SearchBarAppBarListener(
    private val view: Ref.ObjectRef<View>,
    private val flBackground: FrameLayout?
) : AppBarStateChangeListener() {
    override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
        if (state == State.EXPANDED) {
            Log.d("dev", "展开状态")
            view.element?.setBackgroundColor(Color.TRANSPARENT)
            flBackground?.setBackgroundResource(R.drawable.search_background_3)
        } else if (state == State.COLLAPSED) {
            Log.d("dev", "折叠状态")
            view.element?.setBackgroundColor(Color.WHITE)
            flBackground?.setBackgroundColor(Color.WHITE)
        } else {
            // Intermediate states use the same look as expanded, so the bar turns white only when
            // fully collapsed.
            Log.d("dev", "中间状态")

            view.element?.setBackgroundColor(Color.TRANSPARENT)
            flBackground?.setBackgroundResource(R.drawable.search_background_3)

        }
    }
}
