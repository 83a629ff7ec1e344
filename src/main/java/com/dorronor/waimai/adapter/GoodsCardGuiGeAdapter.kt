/*
 * Shows one row per attribute of a goods, each row a single-choice tag layout of its values, and
 * tracks the choice by row index. setData rebuilds the three sparse arrays from the list and
 * pre-chooses each row's first value. Each bind restores the chosen tag from valMap. A tap then
 * updates valMap and that row's count in selected, and hands the whole count array to the
 * listener.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.model.Data_WaiMai_ShopDetail.DetailEntity.SpecificationEntity
import com.dorronor.waimai.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

/**
 * The attributes of a goods (temperature, sugar, ...), one row of value tags each, the first value
 * chosen at first. [keyMap] and [valMap] hold each row's attribute and chosen value; the select
 * listener gets, per row, how many values are chosen (0 or 1).
 */
class GoodsCardGuiGeAdapter(private val context: Context, private val minWidth: Int) :
    RecyclerView.Adapter<BaseViewHolder>() {
    private var data: List<SpecificationEntity> = emptyList()
    val keyMap = SparseArray<String>()
    val valMap = SparseArray<String>()
    /**
     * Per row, how many values are chosen: after setData it is 1 for a row with values and 0 for a
     * row without any. Afterwards it holds the size of the tag layout's selection.
     */
    private val selected = SparseArray<Int>()
    private var onSelectListener: ((SparseArray<Int>) -> Unit)? = null

    /**
     * The maps are cleared before refilling so that keys of a longer previous list do not linger.
     * Row index i always matches list position i.
     */
    fun setData(data: List<SpecificationEntity>) {
        this.data = data
        keyMap.clear()
        valMap.clear()
        selected.clear()
        data.forEachIndexed { i, entity ->
            keyMap.put(i, entity.key)
            // A row with no values gets no valMap entry, so valMap alone cannot tell it apart from
            // an unchosen row.
            entity.`val`.firstOrNull()?.let { valMap.put(i, it) }
            selected.put(i, if (entity.`val`.isEmpty()) 0 else 1)
        }
        notifyDataSetChanged()
    }

    fun setOnSelectListener(listener: (SparseArray<Int>) -> Unit) {
        onSelectListener = listener
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_guige_attr, parent, false))

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val entity = data[position]
        holder.getView<TextView>(R.id.tv_attr_name).text = entity.key
        val tagLayout = holder.getView<TagFlowLayout>(R.id.tfl_attr)
        // At most one tag per row, so the set handed to the select listener below holds 0 or 1
        // index.
        tagLayout.setMaxSelectCount(1)
        val adapter = object : TagAdapter<String>(entity.`val`) {
            override fun getView(parent: FlowLayout, position: Int, t: String?): View {
                val tv = LayoutInflater.from(context)
                    .inflate(R.layout.adapter_goodslist_guigedialog_item, parent, false) as TextView
                tv.text = t
                // Every tag takes the same width, minWidth from the constructor, whatever the
                // length of its text.
                tv.layoutParams = tv.layoutParams.apply { width = minWidth }
                return tv
            }
        }
        // Restores the choice after the row is recycled. indexOf gives -1 when valMap has no value
        // for this row, and then no tag is preselected.
        val chosen = entity.`val`.indexOf(valMap[position])
        if (chosen >= 0) adapter.setSelectedList(chosen)
        tagLayout.adapter = adapter
        tagLayout.setOnSelectListener { set ->
            set.firstOrNull()?.let { valMap.put(position, entity.`val`[it]) }
            selected.put(position, set.size)
            onSelectListener?.invoke(selected)
        }
    }
}
