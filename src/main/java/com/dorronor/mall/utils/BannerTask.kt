/*
 * A Runnable that moves a horizontal banner RecyclerView forward and highlights the matching
 * indicator dot. Each run finds the first fully visible item, colours its dot dark and the other
 * dots light, smooth-scrolls to the next item, then reposts itself after 4000 ms. The list and the
 * dot row are held weakly, so the task stops rescheduling once the RecyclerView is collected.
 */
package com.dorronor.mall.utils

import android.graphics.Color
import android.os.Handler
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference

class BannerTask(recyclerView: RecyclerView, handler: Handler, llDots: LinearLayout) :
    Runnable {
    val reference: WeakReference<RecyclerView>
    private val handler: Handler
    val llDotsRef: WeakReference<LinearLayout>
    override fun run() {
        val recyclerView = reference.get()
        recyclerView?.let {
            // The cast throws unless the list uses a LinearLayoutManager.
            val layoutManager = it.layoutManager as LinearLayoutManager
            val position = layoutManager.findFirstCompletelyVisibleItemPosition()
            val llDots = llDotsRef.get()
            if (llDots != null) {
                // With 3 dots, position 7 gives dot 1 and position 6 gives dot 0. An empty dot row
                // skips the modulo, so nothing is divided by zero.
                val dotIndex = if (llDots.childCount > 0 && position % llDots.childCount != 0) {
                    position % llDots.childCount
                } else {
                    0
                }
                for (i in 0 until llDots.childCount) {
                    if (i == dotIndex) llDots.getChildAt(i).setBackgroundColor(Color.parseColor("#999999")) else llDots.getChildAt(
                        i
                    ).setBackgroundColor(Color.parseColor("#eeeeee"))
                }
            }
            // The position is -1 when no item is fully visible. Scrolling is then skipped, but the
            // task still reposts.
            if (position >= 0) {
                recyclerView.smoothScrollToPosition(position + 1)
            }

            handler.postDelayed(this, 4000)
        }

    }

    init {
        reference = WeakReference(recyclerView)
        this.handler = handler
        llDotsRef = WeakReference(llDots)
    }
}
