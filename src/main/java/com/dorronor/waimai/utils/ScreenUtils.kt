/*
 * Holds one helper that lays a screen under the status bar.
 */
package com.dorronor.waimai.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import com.dorronor.common.utils.getStatusBarHeight

object ScreenUtils {

    /** Draws the screen under a transparent status bar; [titleView] moves down by its height. */
    @JvmStatic
    fun setImmersive(context: Context?, titleView: View) {
        if (context == null) return
        // Other contexts skip the window flags but are still padded.
        if (context is Activity) {
            context.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            context.window.statusBarColor = Color.TRANSPARENT
        }
        // The bar's height adds to the current top padding: 10 px plus a 24 px bar gives 34, and a
        // second call on the same view gives 58.
        titleView.setPadding(
            titleView.paddingLeft, titleView.paddingTop + getStatusBarHeight(context),
            titleView.paddingRight, titleView.paddingBottom
        )
    }
}
