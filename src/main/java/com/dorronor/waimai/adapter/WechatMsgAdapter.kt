/*
 * Fills a list of messages. Each row shows the shop name, the message text, the time label and the
 * shop logo, which is loaded through Utils.LoadRoundPicture.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MessageBean

class WechatMsgAdapter(context: Context) : BaseRvAdapter<MessageBean>(context) {
    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.wechat_msg_item_view
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data[position]
        val tvShopName = holder.getView(R.id.tv_shop_name) as TextView
        tvShopName.text = item.shop_title

        val tvMsg = holder.getView(R.id.tvMsg) as TextView
        tvMsg.text = item.content_format

        val tvMsgTime = holder.getView(R.id.tvMsgTime) as TextView
        tvMsgTime.text = item.dateline_label

        val iviewLogo = holder.getView(R.id.iv_shopPhoto) as ImageView
        Utils.LoadRoundPicture(context, item.shop_logo, iviewLogo)

        // The whole row is the click target. The listener reports the position and message
        // captured when the row was bound.
        holder.itemView.setOnClickListener {
            listener?.onItemClick(position, item)
        }
    }
}
