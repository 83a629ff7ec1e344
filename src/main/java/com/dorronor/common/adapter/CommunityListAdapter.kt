/*
 * Lists LifeInfoBean items in one of two layouts, chosen by the style string given at
 * construction, so every row in one adapter shares a view type. Style "1" delegates binding to
 * bindCommunityItemData with the tag and image listeners. Any other style binds a picture and a
 * title here and sets two-column grid margins.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class CommunityListAdapter(
    context: Context,
    val style: String
) : BaseRvAdapter<LifeInfoBean>(context) {

    /**
     * Both listeners start as no-op lambdas until a caller replaces them.
     */
    var onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)? = { _, _ -> }
    var onImageClickListener: (LifeInfoBean) -> Unit = { }

    override fun getItemViewType(position: Int): Int {
        // The result depends only on style, not on position: "1" picks the first layout and any
        // other value picks the second.
        return if ("1" == style) VIEW_TYPE_STYLE_1 else VIEW_TYPE_STYLE_2
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1){
            bindCommunityItemData(context, item, holder, onTagClickListener, onImageClickListener)
        }else{
            bindCommunity2ItemData(item, holder)
        }
        holder.itemView.setOnClickListener {

        }
    }

    private fun bindCommunity2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        Utils.LoadStrPicture(
            context,
            item.thumb, holder.getView(R.id.iv_picture) as ImageView
        )
        (holder.getView(R.id.tv_title) as TextView).text = item.title

        val rvlp = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // The dp2px result is truncated to whole pixels for the layout margins.
        val startMargin = dp2px(12, context).toInt()
        val endMargin = dp2px(4, context).toInt()
        // Two-column grid: outer side gets the wider margin
        when (holder.adapterPosition % 2) {
            // Even positions sit in the left column and get a 12dp start margin and a 4dp end
            // margin.
            0 -> {
                rvlp.marginStart =startMargin
                rvlp.marginEnd =endMargin

            }
            // Odd positions swap the margins, so position 3 gets a 4dp start margin and a 12dp end
            // margin.
            1 -> {
                rvlp.marginStart = endMargin
                rvlp.marginEnd = startMargin
            }
        }

        // Only the first row (positions 0 and 1) gets a 12dp top margin; the others are reset to 0
        // because recycled views keep their old params.
        if (holder.adapterPosition < 2){
            rvlp.topMargin = startMargin
        }else{
            rvlp.topMargin = 0
        }
        // Reassigning the params makes the view apply the changed margins.
        holder.itemView.layoutParams = rvlp

    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) {
            R.layout.list_item_community_layout;
        }else{
            R.layout.list_item_community2_layout
        }
    }

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 0x12
        private const val VIEW_TYPE_STYLE_2 = 0x13
    }
}
