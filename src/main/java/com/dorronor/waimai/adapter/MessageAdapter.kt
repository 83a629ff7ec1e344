/*
 * Binds each message's title, content, unread dot and send time into a list row, and passes taps
 * to the base adapter's listener with the message.
 */
package com.dorronor.waimai.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.dorronor.common.adapter.BaseRvAdapter
import com.dorronor.common.adapter.BaseViewHolder
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.model.MessageBean
import com.dorronor.waimai.R
import java.util.Date

class MessageAdapter(context: Context) : BaseRvAdapter<MessageBean>(context) {
    override fun getLayoutResourceId(viewType: Int): Int {
        return R.layout.list_item_message_layout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val messageBean = data[position]
        holder.getView<TextView>(R.id.tvTitle).text = messageBean.title
        holder.getView<TextView>(R.id.tvMessage).text = messageBean.content
        // The dot shows for any is_read value other than "1", so an empty value also counts as
        // unread.
        holder.getView<View>(R.id.vPoint).isVisible = "1" != messageBean.is_read
        holder.itemView.setOnClickListener {
            // The position is the one captured when the row was bound.
            listener?.onItemClick(position, messageBean)
        }
        // dateline holds seconds, hence the ×1000 for Date. Empty or non-digit values clear tvTime.
        messageBean.dateline.takeIf { it.isNotEmpty() && TextUtils.isDigitsOnly(it) }?.let {
            val formatTime = Utils.formatTime(Date(it.toLong() * 1000), "yyyy-MM-dd HH:mm")
            holder.getView<TextView>(R.id.tvTime).text = formatTime
        } ?: run { holder.getView<TextView>(R.id.tvTime).text = "" }
    }
}
