/*
 * Shows one shop's live-stream replays as a paged list with pull-to-refresh and load-more, topped
 * by a header card for the shop that has a follow toggle. initView copies status and shop_id from
 * the intent into companion fields, builds the list with the header, and calls autoRefresh, whose
 * refresh listener does the first load. requestData posts shop_id and page, then either replaces
 * the list (page 1) or appends to it, and fills in the header. Paging and follow state live in
 * companion fields, so every instance of this activity shares them. The follow button calls
 * requestLiveSubscribe, flips subStatus when the call succeeds, and then reloads from page 1.
 */
package com.dorronor.waimai.activity

import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.donkingliang.headerviewadapter.adapter.HeaderViewAdapter
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.gson.Gson
import com.dorronor.common.utils.HttpUtils
import com.dorronor.common.utils.OnRequestSuccessCallback
import com.dorronor.common.utils.ToastUtil
import com.dorronor.waimai.R
import com.dorronor.waimai.adapter.LiveReplayListAdapter
import com.dorronor.waimai.fragment.LivePageFragment
import com.dorronor.waimai.model.LiveListDataBean
import com.dorronor.waimai.model.OrderingPersonBean
import com.dorronor.waimai.widget.MyTitle
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.json.JSONObject

class LiveReplayActivity : BaseActivity() {
    companion object {
        fun logd(msg: String) {
            Log.d("jyw", msg);
        }

        /**
         * Refresh sets this back to 1 and load-more raises it before the request. A failed load
         * lowers it again, so after a failed fetch of page 3 it goes back to 2.
         */
        var page = 1
        /**
         * Only the value "2" changes the request. Any other value, including "" when the extra is
         * absent, leaves status out of the request.
         */
        var status = "0"
        var shopId = ""
        /**
         * "0" means the shop is not followed and "1" means it is. It is set from is_subscribe on
         * each load and flipped after a toggle succeeds.
         */
        var subStatus = "0"
    }

    private lateinit var headView: View
    private val gson = Gson()

    private lateinit var mShopLogo: ImageView
    private lateinit var mShopName: TextView
    private lateinit var mShopSubDesc: TextView
    private lateinit var mShopSubBtn: TextView

    private var mLRvAdapter: LRecyclerViewAdapter? = null
    private lateinit var mLiveReplayAdapter: LiveReplayListAdapter

    override fun initView() {
        setContentView(R.layout.activity_live_replay)

        val title = intent.getStringExtra("title")
        status = intent.getStringExtra("status") ?: ""
        shopId = intent.getStringExtra("shop_id") ?: ""


        findViewById<MyTitle>(R.id.mTitle).setTitle(title)
        findViewById<RecyclerView>(R.id.mRvReplayList).run {
            layoutManager = LinearLayoutManager(this@LiveReplayActivity)
            mLiveReplayAdapter = LiveReplayListAdapter(this@LiveReplayActivity)
            mLRvAdapter = LRecyclerViewAdapter(mLiveReplayAdapter)
            // The header adapter wraps the list adapter so the header view sits as a row above the
            // replay items. This wrapper, not mLRvAdapter, is what the RecyclerView gets.
            val headAdapter = HeaderViewAdapter(mLiveReplayAdapter)

            // Passing the content view as parent with attach false gives the header proper layout
            // params without adding it to that view.
            headView = LayoutInflater.from(this@LiveReplayActivity)
                .inflate(
                    R.layout.live_replay_headview,
                    this@LiveReplayActivity.findViewById<ViewGroup>(android.R.id.content),
                    false
                )
            mShopLogo = headView.findViewById(R.id.mShopLogo)
            mShopName = headView.findViewById(R.id.mShopName)
            mShopSubDesc = headView.findViewById(R.id.mShopSubDesc)
            mShopSubBtn = headView.findViewById(R.id.mShopSubBtn)
            // Stays hidden until a response carries a shop with a non-empty shop_id.
            headView.visibility = View.GONE
            headAdapter.addHeaderView(headView)

            findViewById<RecyclerView>(R.id.mRvReplayList).adapter = headAdapter
        }

        findViewById<SmartRefreshLayout>(R.id.srlMain).run {
            // Setting page to 1 makes onSuccess replace the list rather than append to it.
            setOnRefreshListener {
                page = 1
                logd("刷新 == page == " + page)
                requestData()
            }
            setOnLoadMoreListener {
                page++
                logd("加载更多 == page == " + page)
                requestData()
            }
            // Starting a refresh fires the listener above, which performs the first load.
            autoRefresh()
        }
    }

    override fun initData() {

    }

    fun requestData() {
        val jsonObject = JSONObject()
        jsonObject.put("shop_id", shopId)
        jsonObject.put("page", page)
        // The status field is sent only for "2", so the server gets no status for "0" or "".
        if ("2" == status) {
            jsonObject.put("status", status)
        }
        HttpUtils.postUrl(this, "client/live/index/shop", jsonObject.toString(), false, object :
            OnRequestSuccessCallback {
            override fun onBeforeAnimate() {
            }

            override fun onSuccess(url: String?, response: String?) {
                LivePageFragment.logd("获取数据成功 == " + response)

                // The current page decides which indicator to stop. After two load-mores the page
                // is 3, so finishLoadMore runs.
                if (1 == page) {
                    findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
                }
                // An empty response stops the indicator but leaves the list, the header and page
                // unchanged.
                if (!TextUtils.isEmpty(response)) {
                    val base = gson.fromJson(response, LiveListDataBean::class.java)
                    if ("0" == base.error) {
                        val shopBean = base.data.shop
                        val items = base.data.items
                        // The header becomes visible only with a non-empty shop_id. Its text and
                        // logo below are still filled in whenever shopBean is not null, even while
                        // hidden.
                        if (shopBean != null && !TextUtils.isEmpty(shopBean.shop_id)){
                            headView.visibility = View.VISIBLE
                            mShopLogo.setOnClickListener { goShop(shopBean.shop_id) }
                            mShopName.setOnClickListener { goShop(shopBean.shop_id) }
                            mShopSubDesc.setOnClickListener { goShop(shopBean.shop_id) }
                        }else{
                            headView.visibility = View.GONE
                        }
                        if (shopBean != null) {
                            Glide.with(this@LiveReplayActivity).load(shopBean.logo)
                                .into(mShopLogo)
                            mShopName.text = shopBean.title
                            mShopSubDesc.text =
                                String.format(getString(R.string.n人已关注), shopBean.sub_count)
                            // Any is_subscribe other than "0" is treated as followed.
                            if ("0" == shopBean.is_subscribe) {
                                subStatus = "0"
                                mShopSubBtn.text = getString(R.string.关注)
                                mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape)
                            } else {
                                subStatus = "1"
                                mShopSubBtn.text = getString(R.string.已关注)
                                mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape_unsub)
                            }
                            // The listener is set again on every successful load. It sends the
                            // companion shopId, not shopBean.shop_id, and reads subStatus at click
                            // time.
                            mShopSubBtn.setOnClickListener {
                                requestLiveSubscribe(shopId, subStatus) {
                                    // When the toggle fails, the button keeps its state, but the
                                    // list is still reloaded.
                                    if ("1" == subStatus && it) {
                                        subStatus = "0"
                                        mShopSubBtn.text = getString(R.string.关注)
                                        mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape)
                                    } else if ("0" == subStatus && it) {
                                        subStatus = "1"
                                        mShopSubBtn.text = getString(R.string.已关注)
                                        mShopSubBtn.setBackgroundResource(R.drawable.attention_btn_shape_unsub)
                                    }
                                    // Reloading page 1 refreshes the header, including the
                                    // follower count, and replaces the list.
                                    page = 1
                                    requestData()
                                }
                            }
                        }
                        // Page 1 replaces the items and any later page appends to them.
                        if (1 == page) {
                            mLiveReplayAdapter.setData(items)
                        } else {
                            mLiveReplayAdapter.addData(items)
                        }
                    } else {
                        // A server-side error keeps the items already shown.
                        ToastUtil.show(base.message)
                        // A failed load leaves the counter on the last page shown.
                        if (page > 1) page--
                    }
                }
            }

            // A network failure stops whichever indicator matches the page and rolls the page
            // back, so the next load-more asks for the same page again.
            override fun onErrorAnimate() {
                LivePageFragment.logd("获取数据失败...")
                ToastUtil.show("获取数据失败")
                if (1 == page) {
                    findViewById<SmartRefreshLayout>(R.id.srlMain).finishRefresh()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.srlMain).finishLoadMore()
                }
                if (page > 1) page--
            }
        })
    }

    fun goShop(shopId: String) {
        // Only a non-empty id whose numeric value is above zero opens the shop page; otherwise
        // nothing happens.
        if (!TextUtils.isEmpty(shopId) && shopId.toInt() > 0) {
            val intent = ShopActivity.buildMultiPersonOrderingIntent(
                this, shopId,
                OrderingPersonBean()
            )
            startActivity(intent)
        }
    }

    /**
     * 切换关注状态，结果（是否成功）通过 callback 返回
     */
    private fun requestLiveSubscribe(shopId: String, subStatus: String?, callback: ((Boolean) -> Unit)?) {
        val jsonObject = JSONObject()
        jsonObject.put("shop_id", shopId)
        // Requests the opposite of the current state: "1" sends "0", and "0" or null sends "1".
        jsonObject.put("status", if ("1" == subStatus) "0" else "1")
        HttpUtils.postUrl(
            this,
            "client/live/subscribe/subscribe",
            jsonObject.toString(),
            false,
            object : OnRequestSuccessCallback {
                override fun onBeforeAnimate() {

                }

                override fun onSuccess(url: String?, response: String?) {
                    LivePageFragment.logd("获取数据成功 == " + response)
                    // With an empty response the callback is never invoked, so no button change
                    // and no reload follow.
                    if (!TextUtils.isEmpty(response)) {
                        // The reply is parsed with the list model only to read its error and
                        // message fields.
                        val base = gson.fromJson(response, LiveListDataBean::class.java)
                        if ("0" == base.error) {
                            callback?.invoke(true)
                        } else {
                            callback?.invoke(false)
                            ToastUtil.show(base.message)
                        }
                    }
                }

                // A network failure reports false. The caller then leaves the button as it was but
                // still reloads page 1.
                override fun onErrorAnimate() {
                    LivePageFragment.logd("获取数据失败...")
                    callback?.invoke(false)
                }
            })
    }
}
