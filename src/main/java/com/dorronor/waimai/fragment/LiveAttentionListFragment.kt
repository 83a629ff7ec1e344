/*
 * Loads a paged list from the server into a pull-to-refresh RecyclerView and lets a row switch its
 * subscription on or off. The refresh and load-more listeners set the page counter and call
 * requestLiveList. Its reply either replaces the adapter's rows on page 1 or appends them on later
 * pages. A successful subscription change resets the counter to page 1 and reloads. The counter
 * lives in the companion object, so every instance of this fragment shares one value.
 */
package com.dorronor.waimai.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.LiveListAdapter
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.LivelistItemDecoration
import com.liaoinstan.springview.utils.DensityUtil
import kotlinx.android.synthetic.main.fragment_live_attentionlist_page.*
import org.json.JSONObject

class LiveAttentionListFragment : LiveBaseFragment() {

    companion object {
        /**
         * Page number sent with each list request. It rises on load-more and drops back when a
         * later page fails. Refresh, onActivityCreated and a successful subscription change all
         * reset it to 1.
         */
        var page = 1

        fun logd(msg: String) {
            Log.d("jyw", msg)
        }
    }

    private val gson = Gson()
    lateinit var liveListAdapter: LiveListAdapter
    lateinit var mContext: Context

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_attentionlist_page, container, false)

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Showing the fragment again fires the refresh listener, which resets to page 1 and
            // reloads.
            srlMain.autoRefresh()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        page = 1
        // activity!! throws if the fragment is not attached to an activity at this point.
        mContext = activity!!
        mRvList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        liveListAdapter = LiveListAdapter(context!!)
        mRvList.addItemDecoration(LivelistItemDecoration(DensityUtil.dip2px(mContext, 8F), mRvList))
        mRvList.adapter = liveListAdapter
        // Only the "tv_attention" action sends a request, and every other action type is ignored.
        // The callback goes along with the request so the adapter learns whether it worked.
        liveListAdapter.onClickListener = { actionType, shopId, subStatus, callback ->
            logd("点击了 $actionType")
            when (actionType) {
                "tv_attention" -> requestLiveSubscribe(shopId, subStatus, callback)
                else -> {

                }
            }
        }
        srlMain.setOnRefreshListener {
            page = 1
            requestLiveList()
            logd("刷新...")
        }
        srlMain.setOnLoadMoreListener {
            logd("加载更多...")
            // The counter is raised before the request so that requestLiveList sends the next page
            // number; a failure lowers it again.
            page += 1
            requestLiveList()
        }
        //首次 自动刷新
        srlMain.autoRefresh()
    }

    /**
     * 预约/取消预约
     */
    private fun requestLiveSubscribe(shopId: String, subStatus: String, callback: ((Boolean) -> Unit)?) {
        val content = JSONObject()
        content.put("shop_id", shopId)
        // Sends the opposite of the current state: a subStatus of "1" sends "0", and any other
        // value sends "1".
        content.put("status", if ("1" == subStatus) "0" else "1")
        HttpUtils.postUrl(context, "client/live/subscribe/subscribe", content.toString(), false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String?, s: String?) {
                logd("获取数据成功 == $s")
                if (!TextUtils.isEmpty(s)) {
                    val liveListData = gson.fromJson<LiveListDataBean>(s, LiveListDataBean::class.java)
                    // An empty reply takes neither branch, so the callback is not invoked in that
                    // case.
                    if ("0" == liveListData.error) {
                        callback?.invoke(true)
                        // On success the list reloads from the first page.
                        page = 1
                        requestLiveList()
                    } else {
                        callback?.invoke(false)
                        ToastUtil.show(liveListData.message)
                    }
                }
            }

            override fun onErrorAnimate() {
                logd("获取数据失败...")
                callback?.invoke(false)
            }

            override fun onBeforeAnimate() {

            }

        })
    }

    /**
     * 服务器直播列表数据
     */
    private fun requestLiveList() {
        val content = JSONObject()
        content.put("page", page)
        HttpUtils.postUrl(context, "client/live/subscribe/index", content.toString(), false, object : OnRequestSuccessCallback {
            override fun onSuccess(url: String?, s: String?) {
                logd("获取数据成功 == $s")
                // An answer that comes after the page's view is gone (the screen was left) is dropped.
                if (view == null) return
                // The counter, read when the reply arrives, picks which spinner to stop: page 1
                // ends the refresh, and any later page ends the load-more.
                if (page == 1) {
                    srlMain.finishRefresh()
                } else {
                    srlMain.finishLoadMore()
                }
                if (!TextUtils.isEmpty(s)) {
                    val liveListData = gson.fromJson<LiveListDataBean>(s, LiveListDataBean::class.java)
                    if ("0" == liveListData.error) {
                        val items = liveListData.data.items
                        // Page 1 replaces the adapter's rows; later pages append to them.
                        if (page == 1) {
                            liveListAdapter.setData(items)
                        } else {
                            liveListAdapter.addData(items)
                        }
                    } else {
                        ToastUtil.show(liveListData.message)
                        // A failed load leaves the counter on the last page shown.
                        if (page > 1) page--
                    }
                }
            }

            override fun onErrorAnimate() {
                logd("获取数据失败...")
                if (view == null) return
                if (page == 1) {
                    srlMain.finishRefresh()
                } else {
                    srlMain.finishLoadMore()
                }
                // This is the same rollback as for a failed reply. On page 3, a transport failure
                // leaves the counter at 2, so the next load-more asks for page 3 again.
                if (page > 1) page--
            }

            override fun onBeforeAnimate() {

            }

        })
    }
}
