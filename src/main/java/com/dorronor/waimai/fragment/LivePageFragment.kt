/*
 * Shows a paged list of live-stream entries under four tabs, loading each page by posting JSON
 * through HttpUtils.postUrl and parsing the reply with Gson into LiveListDataBean. Control flows
 * from a tab click, a pull-to-refresh, a load-more or a subscribe toggle into requestLiveList,
 * whose reply either replaces or extends the adapter's data. The current tab code and page number
 * live in the companion object, so every instance of this class shares them, and each request path
 * reads or changes them. onActivityCreated must run before any tab click or reply handler, since
 * it sets the lateinit context and adapter they use.
 */
package com.dorronor.waimai.fragment

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.LiveListAdapter
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.widget.LivelistItemDecoration
import com.dorronor.waimai.widget.MyTitle
import com.liaoinstan.springview.utils.DensityUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject

class LivePageFragment : LiveBaseFragment() {
    /**
     * Set to the host activity in onActivityCreated; setTitleNav reads colors and drawables
     * through it, so touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    /**
     * Filled from the "from" argument; because toString is called on a nullable String, a missing
     * argument becomes the text "null", which does not match "main".
     */
    private var from: String = ""
    /**
     * Created in onActivityCreated and used by both reply handlers of requestLiveList to replace
     * or append rows.
     */
    lateinit var liveListAdapter: LiveListAdapter
    private val gson = Gson()

    companion object {
        fun logd(msg: String) {
            Log.d("jyw", msg)
        }

        //status: 0直播中 1精彩直播 2直播回放 -1订阅
        var page = 1
        // Being companion fields, page and status outlive any single fragment instance; "-1" makes
        // requestLiveList use the subscription URL and leave status out of the body.
        var status = "0"
    }


    /**
     * When the fragment is shown again, autoRefresh fires the refresh listener, which resets page
     * to 1 and reloads the current tab.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).autoRefresh()
        }
    }

    /**
     * attachToRoot is false because the framework adds the returned view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_page, container, false)
    }

    /**
     * Reads the arguments, resets the shared paging state, wires the list, tabs and refresh
     * layout, and ends with autoRefresh so the first page loads once every listener is in place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        from = arguments?.getString("from").toString()
        logd("直播页面的from == $from")

        // Only the "main" source calls setChangTitleHideBack on the title bar; any other value
        // leaves the title as inflated.
        if ("main" == from) {
            requireView().findViewById<MyTitle>(R.id.mTitle).setChangTitleHideBack()
        }

        // The companion values may still hold a previous instance's tab and page, so a new page
        // always starts on tab "0", page 1.
        page = 1
        status = "0"
        mContext = requireActivity()
        requireView().findViewById<RecyclerView>(R.id.mRvList).run {
            layoutManager = LinearLayoutManager(this@LivePageFragment.context, LinearLayoutManager.VERTICAL, false)
            liveListAdapter = LiveListAdapter(requireContext())
        }

        // 8 dp converted to pixels for the item decoration, for example about 24 px on a screen
        // with density 3.
        val top = DensityUtil.dip2px(mContext, 8f)
        requireView().findViewById<RecyclerView>(R.id.mRvList).addItemDecoration(LivelistItemDecoration(top,
                requireView().findViewById(R.id.mRvList)))
        requireView().findViewById<RecyclerView>(R.id.mRvList).adapter = liveListAdapter

        // The adapter reports clicks as an action name, a shop id, the current subscription state
        // and a result callback; only "tv_attention" starts a request, any other action is just
        // logged.
        liveListAdapter.onClickListener = { actionType, shopId, subStatus, callback ->
            logd("点击了 $actionType")
            when (actionType) {
                "tv_attention" -> requestLiveSubscribe(shopId, subStatus, callback)
            }
        }

        requireView().findViewById<TextView>(R.id.tv_living).setOnClickListener {
            setTitleNav(1)
        }

        requireView().findViewById<TextView>(R.id.tv_well_live).setOnClickListener {
            setTitleNav(2)
        }

        requireView().findViewById<TextView>(R.id.tv_replay).setOnClickListener {
            setTitleNav(3)
        }

        requireView().findViewById<TextView>(R.id.tv_subscribe).setOnClickListener {
            setTitleNav(4)
        }


        // Page goes back to 1 so the reply handler calls setData and replaces the list instead of
        // appending.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setOnRefreshListener {
            page = 1
            requestLiveList()
            logd("刷新...")
        }

        // The page is raised before the request; both reply handlers lower it again if the load
        // fails.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).setOnLoadMoreListener {
            logd("加载更多...")
            page++
            requestLiveList()
        }

        // Shows the refresh indicator and triggers the refresh listener above, giving the first
        // load of tab "0", page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).autoRefresh()
    }

    /**
     * Each branch makes the chosen tab 18sp bold in color_333333 with bottom_shape_oval drawn
     * below it, resets the other three to 14sp normal in color_666666 with no drawable, and sets
     * the matching status. A type outside 1 to 4 changes no styling or status but still reloads
     * page 1.
     */
    private fun setTitleNav(type: Int) {
        when (type) {
            1 ->
            {
                requireView().findViewById<TextView>(R.id.tv_living).run {
                    textSize = 18f
                    setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                    val drawable: Drawable? = mContext.getDrawable(R.drawable.bottom_shape_oval)
                    // setCompoundDrawables draws using the drawable's own bounds, so they are set
                    // to its minimum size here; without bounds the underline would have no size.
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    setCompoundDrawables(null, null, null, drawable)
                }
                requireView().findViewById<TextView>(R.id.tv_well_live).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                requireView().findViewById<TextView>(R.id.tv_replay).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                requireView().findViewById<TextView>(R.id.tv_subscribe).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                status = "0"
            }
            2 ->
            {
                requireView().findViewById<TextView>(R.id.tv_living).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                requireView().findViewById<TextView>(R.id.tv_well_live).run {
                    textSize = 18f
                    setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                    val drawable: Drawable? = mContext.getDrawable(R.drawable.bottom_shape_oval)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    setCompoundDrawables(null, null, null, drawable)
                }
                requireView().findViewById<TextView>(R.id.tv_replay).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                requireView().findViewById<TextView>(R.id.tv_subscribe).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                status = "1"
            }
            3 ->
            {
                requireView().findViewById<TextView>(R.id.tv_living).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                requireView().findViewById<TextView>(R.id.tv_well_live).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                requireView().findViewById<TextView>(R.id.tv_replay).run {
                    textSize = 18f
                    setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                    val drawable: Drawable? = mContext.getDrawable(R.drawable.bottom_shape_oval)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    setCompoundDrawables(null, null, null, drawable)
                }
                requireView().findViewById<TextView>(R.id.tv_subscribe).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                status = "2"
            }
            4 ->
            {
                requireView().findViewById<TextView>(R.id.tv_living).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                requireView().findViewById<TextView>(R.id.tv_well_live).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                requireView().findViewById<TextView>(R.id.tv_replay).run {
                    textSize = 14f
                    setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    setCompoundDrawables(null, null, null, null)
                }
                requireView().findViewById<TextView>(R.id.tv_subscribe).run {
                    textSize = 18f
                    setTypeface(Typeface.SANS_SERIF, Typeface.BOLD)
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                    val drawable: Drawable? = mContext.getDrawable(R.drawable.bottom_shape_oval)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    setCompoundDrawables(null, null, null, drawable)
                }
                status = "-1"
            }

        }
        // A tab change always restarts at page 1, so the reply replaces the previous tab's rows.
        page = 1
        requestLiveList()
    }

    /**
     * 关注或取消关注
     */
    private fun requestLiveSubscribe(shopId: String, subStatus: String, callback: (Boolean) -> Unit) {
        // Sends the opposite of the current state: subStatus "1" sends status "0", and any other
        // value, including an empty one, sends "1".
        val json = JSONObject()
        json.put("shop_id", shopId)
        json.put("status", if ("1" == subStatus) "0" else "1")
        HttpUtils.postUrl(context, "client/live/subscribe/subscribe", json.toString(), false, object : OnRequestSuccessCallback {
            override fun onBeforeAnimate() {
            }

            // If the content is empty, neither branch runs, so the adapter's callback is never
            // invoked.
            override fun onSuccess(url: String, content: String) {
                logd("获取数据成功 == $content")
                if (!TextUtils.isEmpty(content)) {
                    // The subscribe reply is parsed with the list bean, but only its error and
                    // message fields are read.
                    val data = gson.fromJson(content, LiveListDataBean::class.java)
                    // The error text "0" marks success; any other value reports failure to the
                    // adapter and shows the server message.
                    if ("0" == data.error) {
                        //成功
                        callback.invoke(true)
                        // After a successful toggle the list is reloaded from the first page.
                        page = 1
                        requestLiveList()
                    } else {
                        //失败
                        callback.invoke(false)
                        ToastUtil.show(data.message)
                    }
                }
            }

            // A failed request reports false to the adapter without showing a toast.
            override fun onErrorAnimate() {
                logd("获取数据失败...")
                callback.invoke(false)
            }

        })
    }

    /**
     * Builds the body from the shared state: status "2" on page 3 posts {"status":"2","page":3} to
     * client/live/index/index, while status "-1" on page 1 posts only {"page":1} to
     * client/live/subscribe/index.
     */
    private fun requestLiveList() {
        val json = JSONObject()
        val url: String
        if ("-1" == status) {
            url = "client/live/subscribe/index"
        } else {
            json.put("status", status)//0直播中 1精彩直播 2直播回放
            url = "client/live/index/index"
        }
        json.put("page", page)
        // The tab code at send time is kept so the reply can be matched against the tab shown when
        // it arrives.
        val requested = status
        HttpUtils.postUrl(context, url, json.toString(), false, object : OnRequestSuccessCallback {
            override fun onBeforeAnimate() {
            }

            override fun onSuccess(url: String, content: String) {
                logd("获取数据成功 == $content")
                // An answer that comes after the page's view is gone (the screen was left) is dropped.
                if (view == null) return
                // Which indicator to stop depends on page as it is when the reply arrives, and it
                // is stopped before the tab check, so the spinner ends even when the reply is then
                // dropped.
                if (page == 1) requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
                else requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
                // A reply for a tab left meanwhile is dropped.
                if (requested != status) return

                if (!TextUtils.isEmpty(content)) {
                    // A page-1 reply replaces the adapter's rows; any later page is appended to
                    // them.
                    val data = gson.fromJson(content, LiveListDataBean::class.java)
                    if ("0" == data.error) {
                        //成功
                        val items = data.data.items
                        if (page == 1) {
                            liveListAdapter.setData(items)
                        } else {
                            liveListAdapter.addData(items)
                        }
                    } else {
                        //失败
                        ToastUtil.show(data.message)
                        // A failed load leaves the counter on the last page shown.
                        if (page > 1) page--
                    }
                }
            }

            // On a network failure the matching indicator is stopped and a load-more page is
            // rolled back.
            override fun onErrorAnimate() {
                logd("获取数据失败...")
                if (view == null) return
                if (page == 1) requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
                else requireView().findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
                // For example, a load-more that raised page from 2 to 3 and then failed puts it
                // back to 2, so the next pull asks for page 3 again; page 1 is never lowered.
                if (page > 1) page--
            }

        })
    }


}
