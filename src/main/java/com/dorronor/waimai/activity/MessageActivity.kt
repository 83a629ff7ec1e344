/*
 * Displays a paged message center with two tabs, a member message list and a chat list, which
 * share one refresh layout and one multi-state view. The mIsWechatShow flag picks the tab, the
 * endpoint and which adapter a response fills, while currentPage tracks paging for whichever tab
 * is showing. Pull-to-refresh resets to page 1, load-more advances the page, and a failed request
 * steps it back. Opening a message starts the detail screen for a result, and any result triggers
 * a refresh. The mark-all-read button posts a read request and refreshes on success.
 */
package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccess
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.MessageAdapter
import com.dorronor.waimai.adapter.WechatMsgAdapter
import com.dorronor.waimai.model.MessageBean
import com.dorronor.waimai.model.MessageListBean

import java.util.Objects

import kotlinx.android.synthetic.main.activity_message.*

import org.json.JSONObject

/**
 * 消息中心
 */
class MessageActivity : SwipeBaseActivity() {

    /**
     * Request code for the detail screen; onActivityResult does not check it, so any returned
     * result refreshes the list.
     */
    private val REQUEST_CODE_MESSAGE_DETAIL = 18 //requestcode
    private lateinit var adapter: MessageAdapter
    private lateinit var chatAdapter: WechatMsgAdapter
    /**
     * False shows the member message list and true the chat list; requests and responses are
     * routed by this flag.
     */
    private var mIsWechatShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * One-based page of the visible tab; reset to 1 by refresh and tab switches, incremented by
     * load-more.
     */
    private var currentPage = 1//当前页码

    override fun initView() {
        setContentView(R.layout.activity_message)
        title_tv.setText(R.string.str_我的消息)

        title_tv.setOnClickListener {
            changeTitleStatus(1)
        }
        tv_chat_title.setOnClickListener {
            changeTitleStatus(2)
        }

        tv_right_title.setOnClickListener {
            //一键已读
            readMessage(null)
        }

        rvMessage.layoutManager = LinearLayoutManager(this)
        rvChatMessage.layoutManager = LinearLayoutManager(this)
        adapter = MessageAdapter(this)
        chatAdapter = WechatMsgAdapter(this)
        rvMessage.adapter = adapter
        rvChatMessage.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvChatMessage.adapter = chatAdapter

        srlRefresh.setOnRefreshListener {
            currentPage = 1
            requestData()
        }

        srlRefresh.setOnLoadMoreListener {
            // Advanced before the request is sent, because requestData reads currentPage when it
            // builds the body.
            currentPage++
            requestData()
        }

        adapter.setOnItemClickListener { position, bean ->
            val intent = MessageDetailActivity.buildIntent(this, bean)
            startActivityForResult(intent, REQUEST_CODE_MESSAGE_DETAIL)
        }

        chatAdapter.setOnItemClickListener { position, bean ->
            Log.d("MessageActivity", "点击了某一项...")
            Utils.goChatPage(this,bean.getOrder_id())
        }

        back_iv.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * index 1 selects the member list tab and any other value selects the chat tab. The selected
     * title gets the underline drawable, 17sp text and the highlight color, and the other title
     * reverts to 16sp and gray.
     */
    private fun changeTitleStatus(index:Int) {
        val drawable = getDrawable(R.drawable.msgtitle_bottom_line)
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so the drawable is first sized to
            // its minimum dimensions.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
        } else {
            // Without the underline drawable the tab is not switched at all.
            return
        }
        if(index == 1){
            title_tv.setCompoundDrawables(null, null, null, drawable)
            tv_chat_title.setCompoundDrawables(null, null, null, null)
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            tv_chat_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            title_tv.setTextColor(ContextCompat.getColor(this, R.color.color_msg_title))
            tv_chat_title.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
            rvMessage.visibility = View.VISIBLE
            rvChatMessage.visibility = View.GONE
            mIsWechatShow = false
        }else{
            title_tv.setCompoundDrawables(null, null, null, null)
            tv_chat_title.setCompoundDrawables(null, null, null, drawable)
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            tv_chat_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            title_tv.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
            tv_chat_title.setTextColor(ContextCompat.getColor(this, R.color.color_msg_title))
            rvMessage.visibility = View.GONE
            rvChatMessage.visibility = View.VISIBLE
            mIsWechatShow = true
        }
        // Resetting the page here makes the refresh for the new tab start from its first page
        // rather than the old tab's page.
        currentPage = 1
        srlRefresh.autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs on every return, whatever the request or result code, reloading the list so a
        // message read in the detail screen shows its new state.
        srlRefresh.autoRefresh()
    }

    override fun onBackPressed() {
        // Reports RESULT_OK to whatever started this screen on every back press.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun initData() {
        requestData()
    }

    private fun requestData() {
        val obj = JSONObject()
        obj.put("page", currentPage)
        // The endpoint is chosen when the request is built. A response that arrives after a tab
        // switch is dropped.
        val api = if (mIsWechatShow) "client/waimai/msg/getmsgstatic" else "client/member/msg/msg"
        // Captured so onSuccess can tell whether the tab changed while this request was in flight.
        val wechat = mIsWechatShow
        HttpUtils.postUrlWithBaseResponse(
            this,
            api,
            obj.toString(),
            true,
            object : OnRequestSuccess<BaseResponse<MessageListBean>?>() {
                override fun onSuccess(url: String?, data: BaseResponse<MessageListBean>?) {
                    super.onSuccess(url, data)
                    if (wechat != mIsWechatShow) return
                    if (mIsWechatShow) {
                        msvMultiple.showContent()
                        // Page 1 replaces the list; later pages append.
                        if (currentPage == 1) {
                            chatAdapter.clearData()
                        }
                        val items = data?.data?.items
                        // An empty or missing page 1 shows the empty state; an empty later page
                        // keeps the rows already loaded.
                        if (!items.isNullOrEmpty()) {
                            chatAdapter.addData(items)
                        } else if (currentPage == 1) {
                            msvMultiple.showEmpty()
                        }
                        chatAdapter.notifyDataSetChanged()
                    } else {
                        msvMultiple.showContent()
                        if (currentPage == 1) {
                            adapter.clearData()
                        }
                        val items = data?.data?.items
                        if (!items.isNullOrEmpty()) {
                            adapter.addData(items)
                        } else if (currentPage == 1) {
                            msvMultiple.showEmpty()
                        }
                        adapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(e: Exception?) {
                    super.onFailure(e)
                    // A failed load leaves the counter on the last page shown.
                    if (currentPage > 1) currentPage--
                }

                override fun onAfter() {
                    super.onAfter()
                    // Both indicators are closed because this callback does not know whether a
                    // refresh or a load-more started the request.
                    srlRefresh.finishLoadMore()
                    srlRefresh.finishRefresh()
                }
            })
    }

    /**
     * A null message marks all messages read, sending is_all 1 and no message_id; otherwise it
     * sends only that message_id with is_all 0. Here only the title bar button calls it, with
     * null.
     */
    private fun readMessage(message: MessageBean?) {
        val obj = JSONObject()
        if (message != null) {
            obj.put("message_id", message.getMessage_id())
        }
        obj.put("is_all", if (message == null) 1 else 0)
        HttpUtils.postUrlWithBaseResponse(
            this,
            "client/member/msg/readmsg",
            obj.toString(),
            true,
            object : OnRequestSuccess<BaseResponse<Objects>?>() {
                override fun onSuccess(url: String?, data: BaseResponse<Objects>?) {
                    super.onSuccess(url, data)
                    // Reloads the visible list so the read states are fetched again.
                    srlRefresh.autoRefresh()
                }

                override fun onFailure(e: java.lang.Exception?) {
                    super.onFailure(e)
                    e?.printStackTrace()
                }
            })
    }
}
