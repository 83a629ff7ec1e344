/*
 * Lists news entries in a RecyclerView. Each item gets a video or a picture-and-text layout based
 * on its type, and is filled with its source, title, read and comment counts and a rounded
 * thumbnail.
 */
package com.dorronor.common.adapter

import android.content.Context
import android.widget.TextView
import com.dorronor.common.model.NewsInfoBean
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R

class NewsAdapter(context: Context) : BaseRvAdapter<NewsInfoBean>(context) {

    companion object {
        // 图文
        private const val VIEW_TYPE_NORMAL = 18
        // 视频
        private const val VIEW_TYPE_VIDEO = 19
    }

    /**
     * Maps the view types from getItemViewType to layouts; any value other than VIEW_TYPE_VIDEO
     * falls back to the normal layout.
     */
    override fun getLayoutResourceId(viewType: Int): Int {
        return if (viewType == VIEW_TYPE_VIDEO) R.layout.list_item_news_video_layout else R.layout.list_item_news_normal_layout
    }

    override fun getItemViewType(position: Int): Int {
        val bean = data[position]
        // "1" marks a video item; any other type, including null, uses the normal layout.
        return if ("1" == bean.type) VIEW_TYPE_VIDEO else VIEW_TYPE_NORMAL
    }

    /**
     * Both layouts are bound through the same view ids, so each layout must contain all of them.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        holder.getView<TextView>(R.id.tv_type_tag)
            .apply {
                text = bean.from
            }

        holder.getView<TextView>(R.id.tv_content)
            .apply {
                text = bean.title
            }

        holder.getView<TextView>(R.id.tv_read_count)
            .apply {
                text = this@NewsAdapter.context.getString(R.string.read_count_format, bean.views)
            }

        holder.getView<TextView>(R.id.tv_comment_count)
            .apply {
                text = this@NewsAdapter.context.getString(R.string.comment_count_format, bean.comments)
            }

        Utils.LoadRoundPicture(
            context,
            bean.thumb,
            holder.getView(R.id.iv_image)
        )

        holder.itemView.setOnClickListener {

        }
    }

}
