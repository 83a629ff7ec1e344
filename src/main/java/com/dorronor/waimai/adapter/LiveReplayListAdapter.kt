/*
 * Binds replay-list rows, each with the start day and time, title, cover, a status tag, and a
 * nested three-column grid of the item's products. For every bind, bandData builds a fresh
 * MyLiveReplayGoodsAdapter. It uses the product count to decide whether the goods header and the
 * expand/collapse button show. That button flips its own label and calls showAll on the goods
 * adapter.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.MyLiveListTagView

import java.text.SimpleDateFormat

class LiveReplayListAdapter(context: Context) : MyBaseRvAdapter<LiveListDataBean.DataBean.LiveItemBean>(context) {


    /**
     * One value for the whole adapter, overwritten by whichever row was tapped last; it is not
     * kept per row.
     */
    private var isShowAll: Boolean = false
    /**
     * Both formatters are shared across all rows and read startTime as epoch milliseconds:
     * simpleDate gives e.g. "03/07", simpleTime "09:05".
     */
    private var simpleDate = SimpleDateFormat("MM/dd")
    private var simpleTime = SimpleDateFormat("HH:mm")

    override fun bandData(holder: BaseViewHolder, itemData: LiveListDataBean.DataBean.LiveItemBean, position: Int) {
        val dayText = holder.getView(R.id.tv_day) as TextView
        val timeText = holder.getView(R.id.tv_time) as TextView
        val itemViewTitle = holder.getView(R.id.tv_liveTitle) as TextView
        val showGoodsView = holder.getView(R.id.tv_showGoods) as TextView
        val mIvLiveMainImage = holder.getView(R.id.iv_liveMainImage) as ImageView
        val mMyLiveListTagView = holder.getView(R.id.mLiveTagView) as MyLiveListTagView
        val goodsTitleLayout = holder.getView(R.id.rl_goodsTitle) as RelativeLayout
        val liveGoodsRec = holder.getView(R.id.rv_goods) as RecyclerView
        dayText.text = simpleDate.format(itemData.startTime.toLong())
        timeText.text = simpleTime.format(itemData.startTime.toLong())
        itemViewTitle.text = itemData.name

        Glide.with(mContext).load(itemData.photo).into(mIvLiveMainImage)
        mIvLiveMainImage.setOnClickListener {
            //跳转到微信小程序直播
            Utils.goWechatLittleProgram(itemData.live_link)
        }


        if ("0" == itemData.status) {
            //直播中
            mMyLiveListTagView.setCurrentStatus(MyLiveListTagView.TagStatus.LIVING)
            mMyLiveListTagView.setDescTextVisibility(View.GONE)

            val format = mContext.getString(R.string.n人围观)
            val str = String.format(format, itemData.endTime)
            mMyLiveListTagView.setDescText(str)

        } else if ("1" == itemData.status) {
            //未开始
            mMyLiveListTagView.setCurrentStatus(MyLiveListTagView.TagStatus.NOSTART)
            val format = mContext.getString(R.string.n开始)
            val startTimeFormat = SimpleDateFormat("MM.dd HH:mm")
            val str = String.format(format, startTimeFormat.format(itemData.startTime.toLong()))
            mMyLiveListTagView.setDescText(str)

        } else {
            //已结束
            mMyLiveListTagView.setCurrentStatus(MyLiveListTagView.TagStatus.REPLAY)
            // The live and replay branches both hide the desc text, so the view-count string set
            // below does not show in these states.
            mMyLiveListTagView.setDescTextVisibility(View.GONE)

            val format = mContext.getString(R.string.n观看)
            val str = String.format(format, itemData.endTime)
            mMyLiveListTagView.setDescText(str)

        }

        //商品列表
        val productsBean = itemData.products

        // A new layout manager and goods adapter are made on every bind, so a recycled row never
        // keeps the previous item's goods; with null products the new adapter is given no data.
        liveGoodsRec.layoutManager = GridLayoutManager(mContext, 3)
        val myLiveReplayGoodsAdapter = MyLiveReplayGoodsAdapter(mContext, liveGoodsRec)
        liveGoodsRec.adapter = myLiveReplayGoodsAdapter
        if (productsBean != null) {
            myLiveReplayGoodsAdapter.setData(productsBean)
        }

        // More than three products, one full grid row, shows both the header and the button; one
        // to three shows the header only; null or empty hides both. For example, 5 products show
        // both and 2 show the header alone.
        if (productsBean != null && productsBean.size > 3) {
            //显示展开
            goodsTitleLayout.visibility = View.VISIBLE
            showGoodsView.visibility = View.VISIBLE


        } else
            if (productsBean != null && productsBean.size > 0) {
                goodsTitleLayout.visibility = View.VISIBLE
                showGoodsView.visibility = View.GONE

            } else {
                goodsTitleLayout.visibility = View.GONE
                showGoodsView.visibility = View.GONE
            }

        showGoodsView.setOnClickListener {
            // The row's own label tells its state: "expand" while its goods are folded.
            isShowAll = showGoodsView.text.toString() == mContext.getString(R.string.展开)
            if (isShowAll) {
                showGoodsView.text = mContext.getString(R.string.收起)
            } else {
                showGoodsView.text = mContext.getString(R.string.展开)
            }

            // Called on every tap, whichever way the label went; only the label records the
            // direction.
            myLiveReplayGoodsAdapter.showAll()
        }

        // Runs on every bind, so a reused row that was left on the collapse label starts again
        // from the expand label.
        showGoodsView.text = mContext.getString(R.string.展开)


    }

    /**
     * Every view type maps to the same replay layout.
     */
    override fun getLayoutResourceId(viewType: Int): Int {


        return R.layout.live_replay_itemview
    }
}
