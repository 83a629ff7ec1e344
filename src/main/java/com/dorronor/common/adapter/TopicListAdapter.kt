/*
 * Lists topic posts in one of two row layouts, picked once for the whole list by the style string
 * given to the constructor. Style "1" rows are filled by the shared bindLifeItemData helper, which
 * receives the adapter's click callbacks, its image viewer and the comment type. Every other style
 * is filled here by bindLife2ItemData. The click callbacks are public vars, so a caller can
 * replace them after building the adapter, and later binds use the new value.
 */
package com.dorronor.common.adapter

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.waimai.R

class TopicListAdapter(context: Context, val style: String, private val commentType: String?) : BaseRvAdapter<LifeInfoBean>(context) {

    /**
     * The image viewer can only be built from an Activity, so it stays null for any other context
     * and the style 1 binder receives null.
     */
    private val imageWatcher: ImageWatcherHelper? = if (context is Activity) ImageWatcherHelper.with(context, GlideSimpleLoader()) else null

    override fun getItemViewType(position: Int): Int {
        // The type depends only on style, not on position, so every row shares one layout: style
        // "1" gives 18 (list_item_life_layout), and anything else, including null-like values such
        // as "2", gives 19.
        return if ("1" == style) VIEW_TYPE_STYLE_1 else VIEW_TYPE_STYLE_2
    }

    var onTagClickListener:((LifeInfoBean, TagInfoBean)->Unit)? = {_,_->}
    var onCateClickListener:((LifeInfoBean)->Unit)? = {}

    var onImageClickListener: (LifeInfoBean) -> Unit = {}

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        if (getItemViewType(position) == VIEW_TYPE_STYLE_1) {
            bindLifeItemData(context,item, holder,onTagClickListener,onCateClickListener,onImageClickListener, imageWatcher,this,commentType)
        } else {
            bindLife2ItemData(item, holder)
        }
        holder.itemView.setOnClickListener {}
    }

    /**
     * Fills a style 2 row. Tapping the category tag reports the item through onCateClickListener,
     * which may be null, in which case the tap does nothing.
     */
    private fun bindLife2ItemData(item: LifeInfoBean, holder: BaseViewHolder) {
        val tvTag = holder.getView(R.id.tv_tag) as TextView
        tvTag.text = item.cate_title
        tvTag.setOnClickListener { onCateClickListener?.invoke(item)}
        val tvName = holder.getView(R.id.tv_name) as TextView
        tvName.text = item.nickname
        val tvCommentCount = holder.getView(R.id.tv_comment_count) as TextView
        tvCommentCount.text = context.getString(R.string.comment_count_format, item.comments)
        val tvUpdateTime = holder.getView(R.id.tv_update_time) as TextView
        tvUpdateTime.text = item.format_dateline
        val tvTitle = holder.getView(R.id.tv_title) as TextView
        tvTitle.text = item.content + " "
        // tv_img shows only icons: each icon is one space character carrying an ImageSpan, with
        // the type icon first and then the red packet icon.
        val ssb = SpannableStringBuilder()
        var imageSpan: ImageSpan? = null
        if ("1" == item.type) {
            imageSpan = ImageSpan(context, R.mipmap.icon_pho)
        } else if ("2" == item.type) {
            imageSpan = ImageSpan(context, R.mipmap.icon_paly)
        }
        if (imageSpan != null) {
            ssb.append(" ", imageSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // The elvis binds tighter than the comparison, so a missing id compares -1 > 0 and shows
        // no icon; id "0" also shows none, while "5" does.
        if (item.hongbao != null && item.hongbao?.hongbao_id?.toIntValue() ?: -1 > 0) {
            ssb.append(" ", ImageSpan(context, R.mipmap.icon_hongbao), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val tvImg = holder.getView(R.id.tv_img) as TextView
        tvImg.text = ssb
    }

    /**
     * 两种不同的样式
     */
    override fun getLayoutResourceId(viewType: Int): Int {
        return if (VIEW_TYPE_STYLE_1 == viewType) R.layout.list_item_life_layout else R.layout.list_item_life2_layout
    }

    companion object {
        private const val VIEW_TYPE_STYLE_1 = 18
        private const val VIEW_TYPE_STYLE_2 = 19
    }

}
