/*
 * Shows a single message passed in through the launching intent and asks the server to mark it
 * read. buildIntent is the way to start this screen: it stores the bean under a private key, and
 * onCreate reads that key back as a Serializable. The message list starts this screen for a result
 * and refreshes when it returns.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MessageBean

import java.util.Date
import java.util.Objects

import kotlinx.android.synthetic.main.activity_message_detail.*

import org.json.JSONObject

class MessageDetailActivity:AppCompatActivity (){
    companion object{
        private const val INTENT_PARAM_MESSAGE = "message"
        fun buildIntent(context: Context, message: MessageBean):Intent{
            val intent = Intent(context,MessageDetailActivity::class.java)
            intent.putExtra(INTENT_PARAM_MESSAGE,message)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
       setContentView(R.layout.activity_message_detail)

        title_tv.setText(R.string.消息详情)
        back_iv.setOnClickListener {
            finish()
        }

        // If the extra is missing or is not a MessageBean, the screen stays blank and no read
        // request is sent.
        val bean = intent.getSerializableExtra(INTENT_PARAM_MESSAGE)

        if(bean is MessageBean){
            tvTitle.text = bean.title
            tvMessage.text = bean.content
            val timeStamp = bean.getDateline()
            // Dateline is a string of epoch seconds, scaled here to milliseconds, so "1600"
            // becomes Date(1600000). Empty or non-numeric values leave tvTime unset.
            if(!timeStamp.isNullOrEmpty() && TextUtils.isDigitsOnly(timeStamp)) {
                val stamp = Utils.formatTime(Date(timeStamp.toLong() * 1000), "yyyy-MM-dd HH:mm")
                tvTime.text = stamp
            }
            //请求接口，将该消息标记为已读
            readMessage(bean)
        }
    }

    /**
     * Sends only message_id, without the is_all flag the list screen sends. The result is ignored,
     * apart from printing a failure's stack trace.
     */
    private fun readMessage(message: MessageBean?) {
        val obj = JSONObject()
        if(message != null) {
            obj.put("message_id", message.getMessage_id())
        }
        HttpUtils.postUrlWithBaseResponse(
            this,
            "client/member/msg/readmsg",
            obj.toString(),
            true,
            object:OnRequestSuccess<BaseResponse<Objects>?>(){
                override fun onSuccess(url: String?, data: BaseResponse<Objects>?) {
                    super.onSuccess(url, data)
                }

                override fun onFailure(e: java.lang.Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                }
            })
    }
}
