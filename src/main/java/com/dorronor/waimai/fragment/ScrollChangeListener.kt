/*
 * On each scroll it looks up the sub-category of the first visible row through
 * MarketProductAdapter. It calls the listener only when that cate_id differs from the last one
 * reported.
 */
package com.dorronor.waimai.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.waimai.adapter.MarketProductAdapter

/** Tells the cate_id of the sub-category at the top of a market list whenever it changes. */
class ScrollChangeListener : RecyclerView.OnScrollListener() {
    private var onCateChangeListener: ((String) -> Unit)? = null
    /**
     * Last reported id; it starts null, so the first scroll that finds an id reports it.
     */
    private var currentCateId: String? = null

    fun setOnCateChangeListener(listener: (String) -> Unit) {
        onCateChangeListener = listener
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Another layout manager, another adapter, or a row without a cate_id ends the check with
        // no report.
        val position = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
        val cateId = (recyclerView.adapter as? MarketProductAdapter)?.getCateNodeInfo(position)?.cate_id ?: return
        if (cateId != currentCateId) {
            currentCateId = cateId
            onCateChangeListener?.invoke(cateId)
        }
    }
}
