package com.dorronor.common.adapter

import android.app.Activity
import android.content.Context

import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.waimai.R

class LifeListAdapter(context: Context, private val commentType: String?) : BaseRvAdapter<LifeInfoBean>(context) {

    /**
     * ImageWatcherHelper needs an Activity. Any other context leaves this null, and
     * bindLifeItemData receives the null.
     */
    private val imageWatcher: ImageWatcherHelper? = context.takeIf { it is Activity }?.run {
        ImageWatcherHelper.with(context as Activity, GlideSimpleLoader())
    }

    var onPhotoClickListener: ((position: Int, mediaList: List<LifeInfoBean.MediaInfoBean>) ->
    Unit)? = null

    var onCateClickListener: ((data: LifeInfoBean) -> Unit)? = { }

    var onTagClickListener: ((data: LifeInfoBean, tag: TagInfoBean?) -> Unit)? = { _, _ -> }

    val onImageClickListener: (LifeInfoBean) -> Unit = { }

    override fun getItemViewType(position: Int): Int {
        // Unknown or null "from" values fall back to the job layout. onBindViewHolder has no
        // branch for them, so such rows are inflated and left unbound.
        return when (data[position].from) {
            "job" -> VIEW_TYPE_JOB
            "house" -> VIEW_TYPE_HOUSE
            "second" -> VIEW_TYPE_SECOND_HAND
            "life" -> VIEW_TYPE_LIFE
            "community" -> VIEW_TYPE_COMMUNITY
            else -> VIEW_TYPE_JOB
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val bean = data[position]
        // These keys must match getItemViewType so each binder gets the views of the layout it
        // expects.
        when (bean.from) {
            "job" -> bindJobItemData(context, bean, holder, onTagClickListener)
            "house" -> bindHouseItemData(context, bean, holder, onTagClickListener)
            "second" -> bindSecondHandItemData(context, bean, holder)
            "life" -> bindLifeItemData(context, bean, holder, onTagClickListener,
                    onCateClickListener, onImageClickListener, imageWatcher, this, commentType)
            "community" -> bindCommunityItemData(context, bean, holder, onTagClickListener, onImageClickListener)
        }
        holder.itemView.setOnClickListener { }
    }

    override fun getLayoutResourceId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_JOB -> R.layout.list_item_job_layout
            VIEW_TYPE_LIFE -> R.layout.list_item_life_layout
            VIEW_TYPE_HOUSE -> R.layout.list_item_house_layout
            VIEW_TYPE_SECOND_HAND -> R.layout.list_item_second_hand_layout
            VIEW_TYPE_COMMUNITY -> R.layout.list_item_community_layout
            else -> R.layout.list_item_job_layout
        }
    }

    companion object {
        private val TAG = LifeListAdapter::class.java.canonicalName

        /**
         * Type ids must stay distinct, because getLayoutResourceId maps each one back to its own
         * layout.
         */
        private const val VIEW_TYPE_JOB = 18
        private const val VIEW_TYPE_HOUSE = 19
        private const val VIEW_TYPE_SECOND_HAND = 20
        private const val VIEW_TYPE_COMMUNITY = 21
        private const val VIEW_TYPE_LIFE = 22
    }
}
