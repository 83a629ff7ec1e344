/*
 * Shows three message categories, namely order messages, other messages and notices, each with an
 * unread dot, a text and a time. requestData posts an empty body to the member message endpoint
 * and passes the parsed bean to fillData. fillData sets each dot from read_count and shows either
 * the category's first entry or a no-message placeholder. onActivityResult repeats the request
 * when a child screen returns RESULT_OK for request code 18.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.model.MyMessageBean
import kotlinx.android.synthetic.main.activity_my_message.*

class MyMessageActivity : SwipeBaseActivity() {
    // The layout must be set before the synthetic view properties below are used, because they
    // look up views in the inflated layout.
    override fun initView() {
        setContentView(R.layout.activity_my_message)
        title_tv.setText(R.string.str_我的消息)
        back_iv.setOnClickListener { finish() }
    }

    override fun initData() {
        requestData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun requestData() {
        // The response is parsed as a BaseResponse wrapping MyMessageBean. A failure is only
        // printed, so the screen keeps whatever it already showed.
        HttpUtils.postUrlWithBaseResponse(
            this,
            "client/member/msg/index",
            "",
            true,
            object : OnRequestSuccess<BaseResponse<MyMessageBean>>() {
                override fun onSuccess(url: String?, data: BaseResponse<MyMessageBean>?) {
                    super.onSuccess(url, data)
                    // A null response leaves every view unchanged. data.data is handed to fillData
                    // as it is.
                    data?.apply {
                        fillData(data.data)
                    }
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                }
            })
    }

    private fun fillData(data: MyMessageBean) {
        val orderMsg = data.order_msg
        // The count is a string parsed to an int, and the dot shows only above zero: "3" shows it,
        // "0" hides it.
        vOrderPoint.setVisibility(if (Utils.parseInt(orderMsg.read_count) > 0) View.VISIBLE else View.GONE)
        // A null list and an empty list both fall back to the placeholder with a blank time.
        // Otherwise only element 0 is shown, with its dateline formatted as yyyy-MM-dd HH:mm.
        orderMsg.msg?.let {
            if (it.isNotEmpty()) {
                val orderMy = it[0]
                tvOrderMsg.text = orderMy.content
                tvOrderMsgTime.text = Utils.convertDate(orderMy.dateline, "yyyy-MM-dd HH:mm")
            } else {
                tvOrderMsg.setText(R.string.暂无消息)
                tvOrderMsgTime.text = ""
            }

        } ?: let {
            tvOrderMsg.setText(R.string.暂无消息)
            tvOrderMsgTime.text = ""
        }
        val otherMsg = data.other_msg
        vTipPoint.setVisibility(if (Utils.parseInt(otherMsg.read_count) > 0) View.VISIBLE else View.GONE)
        // Same rule as the order block, applied to other_msg.
        otherMsg.msg?.let {
            if (it.isNotEmpty()) {
                val otherMy = it[0]
                tvTipMsg.text = otherMy.content
                tvTipMsgTime.text = Utils.convertDate(otherMy.dateline, "yyyy-MM-dd HH:mm")
            } else {
                tvTipMsg.setText(R.string.暂无消息)
                tvTipMsgTime.text = ""
            }
        } ?: let {
            tvTipMsg.setText(R.string.暂无消息)
            tvTipMsgTime.text = ""
        }
        val noticeMsg = data.notice_msg
        vTipPoint3.setVisibility(if (Utils.parseInt(noticeMsg.read_count) > 0) View.VISIBLE else View.GONE)
        // notice_msg holds a single msg object rather than a list. The text shown depends on a
        // string compare of read_count with "0", not on the parsed count used for the dot.
        if (data.notice_msg.read_count != "0") {
            tvTipMsg3.text = data.notice_msg.msg.title
            tvTipMsgTime3.text = Utils.convertDate(data.notice_msg.msg.dateline, "yyyy-MM-dd HH:mm")
        } else {
            tvTipMsg3.setText(R.string.暂无消息)
            tvTipMsgTime3.text = ""
        }
    }

    val REQUEST_CODE_MESSAGE = 18
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The data reloads only when the result is RESULT_OK and the code matches
        // REQUEST_CODE_MESSAGE. A cancelled or unrelated result leaves the screen as it is.
        if (Activity.RESULT_OK == resultCode){
            if (requestCode == REQUEST_CODE_MESSAGE) initData()
        }
    }
}
