/*
 * Generic list adapter. Subclasses supply onBindData and may override onItemClicked, and every row
 * is inflated from the one layout. The backing DataList notifies the adapter itself whenever rows
 * are added through addAll.
 */
package com.dorronor.mall.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A list of [data] rows, each inflated from [layoutRes]; a tap on a row calls [onItemClicked]. */
abstract class CommonRecyclerAdapter<T>(private val layoutRes: Int) :
    RecyclerView.Adapter<CommonRecyclerAdapter.CommonHolder>() {
    /** Adding or replacing rows refreshes the list by itself. */
    val data = DataList()

    class CommonHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    abstract fun onBindData(holder: CommonHolder, item: T)

    open fun onItemClicked(itemView: View, position: Int, item: T) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonHolder {
        return CommonHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))
    }

    override fun onBindViewHolder(holder: CommonHolder, position: Int) {
        val item = data[position]
        onBindData(holder, item)
        // The position is read from the holder when the tap happens rather than fixed at bind
        // time, so it stays current if rows moved after binding.
        holder.itemView.setOnClickListener { onItemClicked(it, holder.adapterPosition, item) }
    }

    override fun getItemCount(): Int = data.size

    inner class DataList : ArrayList<T>() {
        override fun addAll(elements: Collection<T>): Boolean {
            val changed = super.addAll(elements)
            notifyDataSetChanged()
            return changed
        }

        /**
         * clear itself sends no notification, so the refresh comes from the following addAll.
         */
        fun clearAndAdd(elements: Collection<T>) {
            clear()
            addAll(elements)
        }
    }
}
