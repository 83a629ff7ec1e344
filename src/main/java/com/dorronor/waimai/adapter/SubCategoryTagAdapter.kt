/*
 * Feeds sub-category titles to a tag flow layout, one inflated TextView per entry. The checked tag
 * is set through the base TagAdapter's selected list.
 */
package com.dorronor.waimai.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorronor.waimai.R
import com.dorronor.waimai.model.CateNodeInfo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/** The sub-categories as tags in the opened panel, the selected one checked. */
class SubCategoryTagAdapter(private val list: ArrayList<CateNodeInfo>) : TagAdapter<CateNodeInfo>(list) {

    override fun getView(parent: FlowLayout, position: Int, t: CateNodeInfo?): View {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sub_category_tag, parent, false) as TextView
        view.text = t?.title
        return view
    }

    fun setSelectPosition(position: Int) {
        setSelectedList(position)
    }

    /**
     * clearData and addData change the list given to the constructor, on which the base adapter
     * was built. Neither call notifies the layout, so the caller refreshes it afterwards.
     */
    fun clearData() {
        list.clear()
    }

    fun addData(data: List<CateNodeInfo>) {
        list.addAll(data)
    }
}
