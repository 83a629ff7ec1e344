/*
 * Shows goods as a two-column list and swaps in one empty-view row when there is no data.
 * getItemCount reports 1 for an empty list, and getItemViewType then returns 19 for that row,
 * which selects the empty layout. onBindViewHolder leaves that row untouched. For goods rows it
 * fills the photo, title, price, struck-through original price, reward text and activity tag. It
 * then sets margins from the row's column, so the spacing assumes a two-column grid.
 */
package com.dorronor.mall.adapter

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.utils.moneyFormat
import com.dorronor.common.utils.toIntValue
import com.dorronor.mall.model.GoodsListBean
import com.dorronor.common.utils.dp2px
import com.dorronor.waimai.R

class GoodsListAdapter(context: Context) : BaseRvAdapter<GoodsListBean>(context) {
    // 18: 商品条目, 19: 空视图
    override fun getLayoutResourceId(viewType: Int): Int {
        if (viewType == 18) {
            return R.layout.mall_list_item_goods_layout
        } else {
            return R.layout.custom_empty_view
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Type 19 comes only from position 0 with empty data, the single placeholder row that
        // getItemCount adds; any data makes every row 18.
        if (position > 0 || data.isNotEmpty()) {
            return 18
        } else {
            return 19
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The empty layout has none of the goods views, so binding stops here.
        if (getItemViewType(position) == 19) return
        val bean = data[position]
        val ivImage = holder.getView(R.id.iv_image) as ImageView
        Utils.LoadStrPicture(context, bean.photo, ivImage)

        (holder.getView(R.id.tv_goods_name) as TextView).text = bean.title
        val tvGoodsPrice = holder.getView(R.id.tv_goods_price) as TextView
        // When huodong_type is "0" the row shows min_price; any other value shows huodong_price.
        tvGoodsPrice.text = when (bean.huodong_type) {
            "0" -> bean.min_price.moneyFormat()
            else -> bean.huodong_price.moneyFormat()
        }
        val tvOriginalPrice = holder.getView(R.id.tv_goods_original_price) as TextView
        // The struck-through max_price is still built below when the view is hidden.
        tvOriginalPrice.visibility = if ("0" == bean.huodong_type) View.GONE else View.VISIBLE
        val style = SpannableStringBuilder()
        val strikethroughSpan = StrikethroughSpan()
        style.append(bean.max_price.moneyFormat(), strikethroughSpan, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvOriginalPrice.text = style

        val tvRewards = holder.getView(R.id.tv_rewards) as TextView
        // A null commission counts as 0, so the reward shows only when the converted commission is
        // above 0.
        val isShowReward = 0 < when (bean.commission) {
            null -> 0
            else -> bean.commission!!.toIntValue()
        }
        tvRewards.visibility = if (isShowReward) View.VISIBLE else View.GONE
        // isShowReward is true only when commission is non-null, so the !! here follows that
        // check.
        if (isShowReward) tvRewards.text = getRewardStr(bean.commission!!)

        // Types "1", "2" and "3" get labels; any other value gives null, which hides the tag and
        // clears its text.
        val activityType = when (bean.huodong_type) {
            "1" -> context.getString(R.string.mall_抢购)
            "2" -> context.getString(R.string.mall_砍价)
            "3" -> context.getString(R.string.mall_拼团)
            else -> null
        }
        val tvActivityTag = holder.getView(R.id.tv_activity_tag) as TextView
        tvActivityTag.visibility = if (activityType == null) View.GONE else View.VISIBLE
        tvActivityTag.text = activityType

        setLayoutParams(holder, position)
        holder.itemView.setOnClickListener { listener?.onItemClick(position, bean) }
    }

    private fun setLayoutParams(holder: BaseViewHolder, position: Int) {
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Even positions are the left column, with a 10dp outer and 5dp inner margin; odd
        // positions mirror this. Two 5dp inner margins make a 10dp gutter, which matches the 10dp
        // edges.
        if (position % 2 == 0) {
            layoutParams.leftMargin = dp2px(10, context).toInt()
            layoutParams.rightMargin = dp2px(5, context).toInt()
        } else {
            layoutParams.leftMargin = dp2px(5, context).toInt()
            layoutParams.rightMargin = dp2px(10, context).toInt()
        }

        // Only positions 0 and 1, the first row, get a top margin; recycled rows lose it.
        layoutParams.topMargin = if (position / 2 == 0) dp2px(8, context).toInt() else 0

        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Colours the first occurrence of reward inside the formatted resource string.
     */
    private fun getRewardStr(reward: String): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val tipsText = context.getString(R.string.mall_reward_format, reward)

        val start = tipsText.indexOf(reward)
        // If reward is not found (-1) or sits at index 0, nothing is appended and an empty builder
        // is returned, so the reward view shows no text.
        if (start > 0) {
            builder.append(tipsText)
            builder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.mall_color_F54343)),
                start,
                start + reward.length,
                SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * Adds the one placeholder row when the base list is empty.
     */
    override fun getItemCount(): Int {
        return if (super.getItemCount() == 0) {
            1
        } else super.getItemCount()
    }
}
