/*
 * Binds a mixed feed of LifeInfoBean entries. Each entry's from field chooses a row layout and one
 * top-level binder per kind: job, house, second-hand, community or life post. The binders receive
 * their context, listeners and, for life posts, the adapter as parameters instead of reading
 * adapter fields, and JobListAdapter also calls bindJobItemData. Tag rows are built through
 * MaxLineFlowLayout.setTags with getTagView and getTagBackground. Life posts also build comment
 * lines with getCommentView and getTotalCommentView, and they share through doShare. Follow and
 * like taps need a non-empty Api.TOKEN, send a request, and refresh the whole adapter in the
 * callback.
 */
package com.dorronor.common.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.SuperscriptSpan
import android.util.SparseArray
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.view.forEachIndexed
import androidx.recyclerview.widget.RecyclerView
import com.github.ielse.imagewatcher.ImageWatcherHelper
import com.dorronor.common.model.Data
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.common.model.TagInfoBean
import com.dorronor.common.utils.Api
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.dp2px
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.requestCollect
import com.dorronor.common.utils.requestZan
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.utils.GlideSimpleLoader
import com.dorronor.waimai.R
import com.dorronor.waimai.dialog.ShareDialog
import com.dorronor.waimai.model.ShareItem
import com.dorronor.waimai.widget.MaxLineFlowLayout
import com.orhanobut.hawk.Hawk
import java.text.SimpleDateFormat

class LifeListAdapter(context: Context, private val commentType: String?) : BaseRvAdapter<LifeInfoBean>(context) {

    /**
     * Created only for an Activity context; otherwise it stays null and taps on life-post photos
     * open nothing.
     */
    private val imageWatcher: ImageWatcherHelper? = context.takeIf { it is Activity }?.run {
        ImageWatcherHelper.with(context as Activity, GlideSimpleLoader())
    }

    var onPhotoClickListener: ((position: Int, mediaList: List<LifeInfoBean.MediaInfoBean>) ->
    Unit)? = null

    /**
     * Listeners default to no-ops so rows can be bound before a caller sets them.
     */
    var onCateClickListener: ((data: LifeInfoBean) -> Unit)? = { }

    var onTagClickListener: ((data: LifeInfoBean, tag: TagInfoBean?) -> Unit)? = { _, _ -> }

    var onImageClickListener: (LifeInfoBean) -> Unit = { }

    /**
     * Any other value, null included, falls back to the job type; these constants must stay in
     * step with getLayoutResourceId.
     */
    override fun getItemViewType(position: Int): Int {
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
        // Dispatches on the same from value as getItemViewType, so each binder gets the layout
        // whose view ids it reads.
        when (bean.from) {
            "job" -> bindJobItemData(context, bean, holder, onTagClickListener)
            "house" -> bindHouseItemData(context, bean, holder, onTagClickListener)
            "second" -> bindSecondHandItemData(context, bean, holder)
            "life" -> bindLifeItemData(context, bean, holder, onTagClickListener,
                    onCateClickListener, onImageClickListener, imageWatcher, this, commentType)
            "community" -> bindCommunityItemData(context, bean, holder, onTagClickListener, onImageClickListener)
        }
        // The empty listener makes the row clickable and replaces any listener left from an
        // earlier binding.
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

        private const val VIEW_TYPE_JOB = 18
        private const val VIEW_TYPE_HOUSE = 19
        private const val VIEW_TYPE_SECOND_HAND = 20
        private const val VIEW_TYPE_COMMUNITY = 21
        private const val VIEW_TYPE_LIFE = 22
    }
}

/**
 * 找工作
 */
fun bindJobItemData(
    context: Context, item: LifeInfoBean,
    holder: BaseViewHolder,
    onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?
) {
    // Price and company are set only when inherent_attr exists. A salary equal to the R.string.面议
    // text is shown as it is; any other value goes through salary_format.
    item.inherent_attr?.let { inherentAttr ->
        holder.getView<TextView>(R.id.tv_price).text =
            if (context.getString(R.string.面议) == inherentAttr.salary) {
                inherentAttr.salary
            } else {
                context.getString(R.string.salary_format, inherentAttr.salary)
            }
        holder.getView<TextView>(R.id.tv_company_name).text = inherentAttr.company
    }

    // A missing id counts as 0, so the badge shows only for a positive id.
    holder.getView<ImageView>(R.id.iv_hongbao)
        .visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    holder.getView<ImageView>(R.id.iv_top)
        .visibility =  if ("1" == item.is_top) View.VISIBLE else View.GONE

    holder.getView<TextView>(R.id.tv_title).text = item.title
    holder.getView<TextView>(R.id.tv_job).text = item.cate_title
    holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname
    Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))

    // Tags are passed through as they are; setTags hides the flow layout when the list is null or
    // empty.
    holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
        .setTags(item, item.tags, onTagClickListener)
}

/**
 * 房屋列表
 */
fun bindHouseItemData(
    context: Context, item: LifeInfoBean,
    holder: BaseViewHolder,
    onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?
) {
    holder.getView<ImageView>(R.id.iv_hongbao)
        .visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    holder.getView<ImageView>(R.id.iv_top)
        .visibility =  if ("1" == item.is_top) View.VISIBLE else View.GONE

    holder.getView<TextView>(R.id.tv_title).text = item.title
    holder.getView<TextView>(R.id.tv_address).text = item.addr
    holder.getView<TextView>(R.id.tv_price).text =
        context.getString(R.string.house_price_format, item.total_money)

    item.inherent_attr?.let {
        holder.getView<TextView>(R.id.tv_house_type).text = it.apartment
        // 面积单位的最后一个字符显示为上标
        val text =
            SpannableString(context.getString(R.string.area_format, it.area))
        val superscriptSpan = SuperscriptSpan()
        // 调节倍数
        val sizeSpan = RelativeSizeSpan(.5f)
        // text.length - 1 requires a non-empty formatted area string; both spans cover only that
        // one character.
        text.setSpan(superscriptSpan, text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(sizeSpan, text.length - 1, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        holder.getView<TextView>(R.id.tv_area).text = text
    }
    Utils.LoadRoundPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))

    holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
        .setTags(item, item.tags, onTagClickListener)
}

/**
 * 二手物品
 */
fun bindSecondHandItemData(
    context: Context, item: LifeInfoBean,
    holder: BaseViewHolder
) {
    holder.getView<ImageView>(R.id.iv_hongbao)
        .visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    holder.getView<ImageView>(R.id.iv_top)
        .visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE

    holder.getView<TextView>(R.id.tv_title).text = item.title
    holder.getView<TextView>(R.id.tv_address).text = item.addr

    // The whole group collapses when addr is null or empty, so each view in it is hidden with the
    // address.
    holder.getView<Group>(R.id.group_address)
        .visibility = if (!TextUtils.isEmpty(item.addr)) View.VISIBLE else View.GONE

    Utils.LoadStrPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))
    Utils.LoadStrPicture(context, item.face, holder.getView<ImageView>(R.id.iv_icon))

    holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname
    holder.getView<TextView>(R.id.tv_views).text =
        context.getString(R.string.views_format, item.views)

    // With a null price the text is set to null, which a TextView shows as empty.
    holder.getView<TextView>(R.id.tv_price).text = item.inherent_attr?.price?.moneyFormat()

    val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
    val padding = 12.dp2px(context).toInt()
    // Margins alternate by adapter position. With padding 12dp, even positions get 12dp start and
    // 6dp end, and odd positions get 6dp start and 12dp end; padding / 2 is integer division in
    // pixels.
    if (holder.adapterPosition % 2 == 0) {
        params.marginStart = padding
        params.marginEnd = padding / 2
    } else {
        params.marginStart = padding / 2
        params.marginEnd = padding
    }
    // Reassigning the params makes the view request a new layout with the new margins.
    holder.itemView.layoutParams = params
}

/**
 * 社区活动
 */
fun bindCommunityItemData(
    context: Context,
    item: LifeInfoBean,
    holder: BaseViewHolder,
    onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?,
    imageClickListener: ((LifeInfoBean) -> Unit)?
) {
    holder.getView<ImageView>(R.id.iv_hongbao)
        .visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    holder.getView<ImageView>(R.id.iv_top)
        .visibility = if ("1" == item.is_top) View.VISIBLE else View.GONE
    holder.getView<TextView>(R.id.tv_title).text = item.title
    Utils.LoadStrPicture(context, item.thumb, holder.getView<ImageView>(R.id.iv_picture))
    Utils.LoadStrPicture(context, item.face, holder.getView<ImageView>(R.id.iv_icon))
    holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname
    holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
        .setTags(item, item.tags, onTagClickListener)
    holder.getView<ImageView>(R.id.iv_icon).setOnClickListener { imageClickListener?.invoke(item) }

    // A null inherent_attr or end_time, or a time not in yyyy-MM-dd HH:mm form, lands in the
    // catch, and then neither tv_time nor group_end_time is updated.
    try {
        // The end time is read in the device's default time zone, and isEnd turns true once that
        // moment is before now.
        val isEnd =
            SimpleDateFormat("yyyy-MM-dd HH:mm").parse(item.inherent_attr!!.end_time).time <
                    System.currentTimeMillis()

        holder.getView<TextView>(R.id.tv_time).apply {
            if (isEnd) {
                setText(R.string.已截止报名)
            } else {
                text = context.getString(R.string.截止报名_format, item.inherent_attr!!.end_time)
            }
        }

        // The end-time group is shown only once registration has ended.
        holder.getView<Group>(R.id.group_end_time).visibility =
            if (isEnd) View.VISIBLE else View.GONE

    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 生活列表
 */
fun bindLifeItemData(
    context: Context,
    item: LifeInfoBean,
    holder: BaseViewHolder,
    onTagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)?,
    onCategoryClickListener: ((LifeInfoBean) -> Unit)?,
    imageClickListener: ((LifeInfoBean) -> Unit)?,
    imageWatcher: ImageWatcherHelper?,
    adapter: BaseRvAdapter<*>,
    commentType: String?
) {
    // Only the top badge is set here; hongbao presence is shown through cl_hongbao further down.
    holder.getView<ImageView>(R.id.iv_top)
        .visibility =  if ("1" == item.is_top) View.VISIBLE else View.GONE

    Utils.LoadStrPicture(context, item.face, holder.getView(R.id.iv_icon))
    holder.getView<View>(R.id.iv_icon).setOnClickListener { imageClickListener?.invoke(item) }

    holder.getView<TextView>(R.id.tv_contact_name).text = item.nickname
    holder.getView<TextView>(R.id.tv_update_time).text = item.format_dateline

    // uid comes from the user stored under "user"; with no stored user it stays null.
    val user = Hawk.get<Data>("user")
    var uid: String? = null
    if (user != null) {
        uid = user.uid
    }

    holder.getView<TextView>(R.id.tv_focus).apply {
        // Follow is shown only when the poster is not followed yet (is_follow is not "1") and is
        // not the current user.
        visibility = if ("1" != item.is_follow && uid != item.uid) View.VISIBLE else View.GONE
        setOnClickListener {
            // Without a token, the tap starts the login intent and sends no request.
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }
            // The callback refreshes every row, not only this one.
            requestCollect(item, true, context) {
                adapter.notifyDataSetChanged()
            }
        }
    }

    holder.getView<TextView>(R.id.tv_title).text = item.content

    holder.getView<View>(R.id.cl_hongbao)
        .visibility = if ((item.hongbao?.hongbao_id?.toIntValue() ?: 0) > 0) View.VISIBLE else View.GONE
    item.hongbao?.let { bean ->
        holder.getView<TextView>(R.id.tv_price).text = bean.hongbao_amount?.moneyFormat()
        holder.getView<TextView>(R.id.tv_description).text = bean.title
    }

    // Copies item.tags so the category tag can be inserted at index 0 without changing the item.
    // The list is therefore never empty, and the flow layout is always visible.
    val tags = ArrayList<TagInfoBean>()
    item.tags?.let { tags.addAll(it) }
    TagInfoBean().apply {
        color = "#FD7F00"
        title = item.cate_title
        tags.add(0, this)
    }
    holder.getView<MaxLineFlowLayout>(R.id.mlfl_flow)
        .let { flowLayout ->
            flowLayout.setTags(item, tags, onTagClickListener)
            // setTags adds one child per tag in list order, so child 0 is the category tag. It
            // gets white text on an orange fill, and its click goes to onCategoryClickListener
            // instead of the tag listener; the GradientDrawable cast matches getTagBackground.
            flowLayout.forEachIndexed { index, view ->
                if (index == 0) {
                    view as TextView
                    view.setTextColor(Color.WHITE)
                    view.setOnClickListener { onCategoryClickListener?.invoke(item) }
                    (view.background as? GradientDrawable)?.setColor(Color.parseColor("#FD7F00"))
                }
            }
        }

    val groupVideo = holder.getView<Group>(R.id.group_video)
    val clPhotos = holder.getView<View>(R.id.cl_photos)
    // type "1" shows up to three photos, "2" shows a video thumbnail, and anything else shows
    // neither.
    if ("1" == item.type) {
        clPhotos.visibility = View.VISIBLE
        groupVideo.visibility = View.GONE
        val list = item.media
        // uriList holds every media entry, while only the first three are drawn. Each tap passes
        // the tapped view, the three slot views and the full URI list to the viewer.
        val uriList = mutableListOf<Uri>().apply {
            list.forEach {
                add(Uri.parse(it.media))
            }
        }

        val imageList = SparseArray<ImageView>()

        // INVISIBLE keeps an empty slot's space, so filled photos stay in their positions.
        holder.getView<ImageView>(R.id.iv_photo_1)
            .apply {
                this.visibility = if (list.size >= 1) View.VISIBLE else View.INVISIBLE
                if (list.size >= 1) Utils.LoadRoundPicture(context, list[0].media, this)
                imageList.put(0, this)
            }
        holder.getView<ImageView>(R.id.iv_photo_2)
            .apply {
                this.visibility = if (list.size >= 2) View.VISIBLE else View.INVISIBLE
                if (list.size >= 2) Utils.LoadRoundPicture(context, list[1].media, this)
                imageList.put(1, this)
            }
        holder.getView<ImageView>(R.id.iv_photo_3)
            .apply {
                this.visibility = if (list.size >= 3) View.VISIBLE else View.INVISIBLE
                if (list.size >= 3) Utils.LoadRoundPicture(context, list[2].media, this)
                imageList.put(2, this)
            }
        for (i in 0 until imageList.size()) {
            imageList.get(i).setOnClickListener { imageWatcher?.show(it as ImageView, imageList, uriList) }
        }
        // Shown once there are more than three photos, with the count beyond the third. For
        // example, 5 photos give "+ 2".
        holder.getView<TextView>(R.id.tv_photo_num)
            .apply {
                this.visibility = if (list.size > 3) View.VISIBLE else View.GONE
                text = "+ ${list.size - 3}"
            }

    } else if ("2" == item.type) {
        // Video posts show only the thumb image, inside group_video.
        clPhotos.visibility = View.GONE
        groupVideo.visibility = View.VISIBLE
        Utils.LoadStrPicture(context, item.thumb, holder.getView(R.id.iv_picture))
    } else {
        clPhotos.visibility = View.GONE
        groupVideo.visibility = View.GONE
    }

    holder.getView<TextView>(R.id.tv_views).text = context.getString(R.string.browse_count_format, item.views)
    holder.getView<TextView>(R.id.tv_good_count).apply {
        this.text = item.zan
        // isSelected mirrors is_zan, and the click sends the opposite state, so a liked post is
        // unliked and an unliked one is liked.
        isSelected = "1" == item.is_zan

        setOnClickListener {
            if (TextUtils.isEmpty(Api.TOKEN)) {
                context.startActivity(Utils.getLoginIntent(context))
                return@setOnClickListener
            }
            requestZan(item, !it.isSelected, context) {
                adapter.notifyDataSetChanged()
            }
        }
    }
    // doShare shows its dialog only for an Activity context.
    holder.getView<TextView>(R.id.tv_share).setOnClickListener {
        doShare(item, context)
    }


    holder.getView<TextView>(R.id.tv_address).apply {
        text = item.addr
        visibility = if (TextUtils.isEmpty(item.addr)) View.GONE else View.VISIBLE
    }

    val commentItems = item.comment_items
    holder.getView<TextView>(R.id.tv_comment_count).text = item.comments
    holder.getView<LinearLayout>(R.id.ll_comment_container)
        .apply {
            // Comments are shown only when commentType is "last_two" and the post has at least one
            // comment item.
            visibility = if ("last_two" == commentType &&
                null != commentItems && commentItems.isNotEmpty()) View.VISIBLE else View.GONE

            if (visibility != View.GONE) {
                // Old comment views are removed first because the holder may have shown another
                // post.
                removeAllViews()
                // The !! holds because visibility is GONE whenever commentItems is null or empty;
                // at most two comment lines are added.
                for (i in 0 until Math.min(2, commentItems!!.size)) {
                    addView(getCommentView(commentItems[i], context))
                }
                // 判断是否显示
                if (Utils.parseInt(item.comments) > 2) {
                    // With comments "5" and three items, two comment lines are added, then this
                    // line with the count 5.
                    addView(getTotalCommentView(Utils.parseInt(item.comments), context))
                }
            }
        }
}

/**
 * Rebuilds the row on every bind: old tag views are removed, display is limited to one line, and
 * each tag view's click reports both the row's item and that tag.
 */
fun MaxLineFlowLayout.setTags(
    lifeInfo: LifeInfoBean,
    tags: List<TagInfoBean>?, tagClickListener: ((LifeInfoBean, TagInfoBean) -> Unit)? = null
) {
    removeAllViews()
    setMaxLine(1)
    visibility = if (tags != null && tags.isNotEmpty()) View.VISIBLE else View.GONE

    if (tags != null && tags.isNotEmpty()) {
        for (bean in tags) {
            addView(getTagView(bean, context).apply {
                setOnClickListener { tagClickListener?.invoke(lifeInfo, bean) }
            })
        }
    }
}

/**
 * The tag color drives both the text and the 1dp border; the bean is kept in the view's tag field.
 */
private fun getTagView(tagInfoBean: TagInfoBean, context: Context): View {
    return TextView(context).apply {
        tag = tagInfoBean
        textSize = 12f
        setTextColor(Utils.parseColor(tagInfoBean.color))
        gravity = Gravity.CENTER
        text = tagInfoBean.title

        val padding = 2.dp2px(context).toInt()
        setPadding(padding, 0, padding, 0)
        // Each tag is 20dp tall with wrapped width and a 4dp gap after it.
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            20.dp2px(context).toInt()
        )
        params.marginEnd = 4.dp2px(context).toInt()
        layoutParams = params
        background = getTagBackground(Utils.parseColor(tagInfoBean.color), context)
    }
}

private fun getTagBackground(color: Int, context: Context): GradientDrawable {
    return GradientDrawable().apply {
        val radius = 2.dp2px(context)
        // GradientDrawable takes eight values, an x and y radius per corner, so every corner gets
        // 2dp.
        cornerRadii = FloatArray(8) { radius }
        setStroke(1.dp2px(context).toInt(), color)
    }
}

fun getCommentView(comment: LifeInfoBean.CommentInfoBean, context: Context): View {
    // The color span is set before the content is appended and is EXCLUSIVE_EXCLUSIVE, so only
    // "nickname:" is colored.
    val spannableStringBuilder = SpannableStringBuilder("${comment.nickname}:")
        .apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#4374A9")), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        .append(comment.content)

    return TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(ContextCompat.getColor(context, R.color.color_333333))
        text = spannableStringBuilder
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // A 4dp bottom margin spaces stacked comment lines.
            bottomMargin = 4.dp2px(context).toInt()
        }
    }
}

fun getTotalCommentView(commentCount: Int, context: Context): View {
    return TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        setTextColor(ContextCompat.getColor(context, R.color.color_4374A9))
        text = context.getString(R.string.view_all_comment_format, commentCount)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            // The top margin separates the total-count line from the last comment.
            topMargin = 4.dp2px(context).toInt()
        }
    }
}

/**
 * Builds a ShareItem with fallbacks: the thumb, or the launcher icon, as image, and the category
 * title, or the app name, as title.
 */
fun doShare(lifeInfoBean: LifeInfoBean, context: Context) {
    val mItem = ShareItem()
    if (!TextUtils.isEmpty(lifeInfoBean.thumb)) {
        mItem.logo = lifeInfoBean.thumb
    } else {
        mItem.setREImageRocs(R.mipmap.ic_launcher)
    }
    if (!TextUtils.isEmpty(lifeInfoBean.cate_title)) {
        mItem.title = lifeInfoBean.cate_title
    } else {
        mItem.title = context.getString(R.string.app_name)
    }

    mItem.description = lifeInfoBean.content
    mItem.url = lifeInfoBean.link
    // ShareDialog is built from an Activity; with any other context nothing is shown.
    if (context is Activity) {
        val shareDialog = ShareDialog(context)
        shareDialog.setItem(mItem)
        shareDialog.show()
    }
}
