/*
 * Binds live-stream list rows, each with a cover, title, shop name and logo, a status tag picked
 * from the item's status string, and a follow button. Cover taps open the item's live link through
 * Utils, and shop logo or name taps open LiveReplayActivity for that shop. Follow taps go to the
 * host through onClickListener. Each row's follow state is kept in subscribeStatus by adapter
 * position: bandData writes it from the item, and the host's callback flips it.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.content.Intent
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.common.widget.RoundImageView
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.LiveReplayActivity
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.MyLiveListTagView
import com.dorronor.waimai.widget.TimeUtils

import java.text.SimpleDateFormat

class LiveListAdapter(context: Context) : MyBaseRvAdapter<LiveListDataBean.DataBean.LiveItemBean>(context) {

    /**
     * An unset position reads as null, which a follow tap treats as not followed and sends as "0".
     */
    val subscribeStatus = SparseArray<Boolean>()

    private val EMPTY_TYPE = 0x100
    override fun getLayoutResourceId(viewType: Int): Int {
        if (viewType == EMPTY_TYPE) return R.layout.live_empty_view

        return R.layout.live_page_itemview
    }

    /**
     * Together with getItemCount, an empty list yields exactly one row of EMPTY_TYPE, which
     * getLayoutResourceId maps to the empty layout.
     */
    override fun getItemViewType(position: Int): Int {
        if (data.size == 0) return EMPTY_TYPE
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        val itemCount = super.getItemCount()
        if (itemCount > 0) return itemCount
        return 1
    }

    override fun bandData(holder: BaseViewHolder, itemData: LiveListDataBean.DataBean.LiveItemBean, position: Int) {
        val itemViewTitle = holder.getView(R.id.tv_liveTitle) as TextView
        val mTvAttention = holder.getView(R.id.mTvAttention) as TextView
        val mTvShopName = holder.getView(R.id.mTvShopName) as TextView
        val mIvLiveMainImage = holder.getView(R.id.iv_liveMainImage) as ImageView
        val mIvShopLogo = holder.getView(R.id.mIvShoplogo) as RoundImageView
        val mMyLiveListTagView = holder.getView(R.id.mLiveTagView) as MyLiveListTagView
        itemViewTitle.text = itemData.name

        Glide.with(mContext).load(itemData.photo).into(mIvLiveMainImage)
        mIvLiveMainImage.setOnClickListener {
            //跳转到微信小程序直播
            Utils.goWechatLittleProgram(itemData.live_link)
        }
        mTvShopName.text = itemData.shop.title
        Glide.with(mContext).load(itemData.shop.logo).into(mIvShopLogo)

        mIvShopLogo.setOnClickListener {
            //点击店铺logo跳转到店铺直播主页
            goShopLivePage(itemData.shop_id)
        }
        mTvShopName.setOnClickListener {

            goShopLivePage(itemData.shop_id)
        }


        // Status "0" picks the LIVING tag; its desc text is filled from endTime but then hidden,
        // so none of it shows in this state.
        if ("0" == itemData.status) {
            //直播中
            mMyLiveListTagView.setCurrentStatus(MyLiveListTagView.TagStatus.LIVING)
            val format = mContext.getString(R.string.n人围观)
            val str = String.format(format, itemData.endTime)
            mMyLiveListTagView.setDescText(str)


            mMyLiveListTagView.setDescTextVisibility(View.GONE)

        } else if ("1" == itemData.status) {
            //未开始
            mMyLiveListTagView.setCurrentStatus(MyLiveListTagView.TagStatus.NOSTART)
            val format = mContext.getString(R.string.n开始)
            // Reads startTime as epoch milliseconds and formats it as month.day hour:minute, e.g.
            // "03.07 09:05"; toLong throws NumberFormatException if the string is not a whole
            // number.
            val startTimeFormat = SimpleDateFormat("MM.dd HH:mm")
            val str = String.format(format, startTimeFormat.format(itemData.startTime.toLong()))
            mMyLiveListTagView.setDescText(str)

        } else {
            //已结束
            mMyLiveListTagView.setCurrentStatus(MyLiveListTagView.TagStatus.REPLAY)

            // Any status other than "0" or "1" lands here; the desc text is made visible again
            // because the live branch may have hidden it on a reused view.
            mMyLiveListTagView.setDescText(TimeUtils.formatForDayAndTime(itemData.startTime.toLong()))
            mMyLiveListTagView.setDescTextVisibility(View.VISIBLE)


        }

        // Only "0" counts as not followed; any other is_subscribe value shows the followed label
        // in grey.
        if ("0" == itemData.shop.is_subscribe) {
            subscribeStatus.put(position, false)
            mTvAttention.text = mContext.getString(R.string.关注)
            mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF725C))
        } else {
            subscribeStatus.put(position, true)
            mTvAttention.text = mContext.getString(R.string.已关注)
            mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
        }

        // The status sent is the row's current follow state, so a second tap sends the toggled one.
        // The label changes only when the callback reports success.
        mTvAttention.setOnClickListener {
            // onClickListener is lateinit, so a tap before the host assigns it throws
            // UninitializedPropertyAccessException.
            onClickListener("tv_attention", itemData.shop_id, if (subscribeStatus.get(position) == true) "1" else "0") { isSuccess ->
                //关注请求结果回调
                Log.d("jyw","isSuccess == $isSuccess")
                // The state is read again here rather than the value sent; when isSuccess is false
                // nothing changes, so the label, colour and subscribeStatus stay as they were.
                if (subscribeStatus.get(position) == false && isSuccess ) {
                    subscribeStatus.put(position, true)
                    mTvAttention.text = mContext.getString(R.string.已关注)
                    mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                } else if (subscribeStatus.get(position) == true && isSuccess ) {
                    subscribeStatus.put(position, false)
                    mTvAttention.text = mContext.getString(R.string.关注)
                    mTvAttention.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF725C))
                }

            }


        }


    }


    private fun goShopLivePage(shopId: String) {
        //跳转到店铺直播主页
        val intent = Intent(mContext, LiveReplayActivity::class.java)
        intent.putExtra("title", mContext.getString(R.string.直播主页))
        intent.putExtra("status", "0")
        intent.putExtra("shop_id", shopId)
        mContext.startActivity(intent)
    }

    /**
     * The host must set this before any follow tap; it receives "tv_attention", the shop id and
     * "1" or "0" for the current state, and must call the last argument with the request's
     * outcome.
     */
    lateinit var onClickListener: (type: String, shopId: String, subscribeStatus: String, call: (isSuccess: Boolean) -> Unit) -> Unit
}
