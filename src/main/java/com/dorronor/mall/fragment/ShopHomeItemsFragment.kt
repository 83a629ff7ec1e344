/*
 * Shows one shop category's products in a two-column grid, loaded page by page from the
 * mall/shop/product_items endpoint. initViews reads the category and shop ids from the arguments,
 * turns off pull-to-refresh and wires load-more on the refresh layout. lazyLoads asks for page 1
 * when the fragment is first shown. getShopItems posts the ids and page number, parses the reply
 * with Gson on an IO thread and updates the adapter on the main thread. The callbacks use
 * isLoadMore and mPage to decide whether to append or replace the list and which page comes next.
 */
package com.dorronor.mall.fragment

import android.util.Log
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.adapter.ShopHomeItemsAdapter
import com.dorronor.mall.model.ShopHomeItemsBean
import com.dorronor.waimai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class ShopHomeItemsFragment : LazyFragment() {

    /**
     * Set by the load-more listener and cleared by whichever callback answers that request.
     */
    private var isLoadMore = false
    private lateinit var itemsAdapter: ShopHomeItemsAdapter

    /**
     * Page numbering starts at 1. If mPage is 2, load-more asks for page 3; if that fails, mPage
     * drops back to 2, so the next load-more asks for 3 again.
     */
    private var mPage = 1
    private var mCateId: String = ""
    private var mShopId: String = ""
    override fun getLayoutRes(): Int {
        return R.layout.fragment_shop_home_items
    }

    override fun initViews() {
        // When an argument is missing, its id stays an empty string and is still sent in the
        // request.
        mCateId = arguments?.getString("cateId") ?: ""
        mShopId = arguments?.getString("shopId") ?: ""
        view!!.findViewById<SmartRefreshLayout>(R.id.srlMain).setEnableRefresh(false)
        view!!.findViewById<SmartRefreshLayout>(R.id.srlMain).setOnLoadMoreListener {
            isLoadMore = true
            mPage += 1
            getShopItems()
        }
        itemsAdapter = ShopHomeItemsAdapter()
        view!!.findViewById<RecyclerView>(R.id.rvShopItems).adapter = itemsAdapter
        view!!.findViewById<RecyclerView>(R.id.rvShopItems).itemAnimator = DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.rvShopItems).layoutManager = GridLayoutManager(context, 2)
    }

    override fun lazyLoads() {
        // Resetting here makes the first visible load ask for page 1 whatever value mPage held
        // before.
        mPage = 1
        getShopItems()
    }

    private fun getShopItems() {
        val params = JSONObject()
        params.put("cate_id", mCateId)
        params.put("shop_id", mShopId)
        params.put("page", mPage)

        HttpUtils.postWithObserver("mall/shop/product_items", params.toString())
            // parse the raw response into the typed shop items response
            .map(object : Function<String, BaseResponse<ShopHomeItemsBean>> {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // BaseResponse that holds a ShopHomeItemsBean.
                override fun apply(json: String): BaseResponse<ShopHomeItemsBean> {
                    return Gson().fromJson(
                        json,
                        object : TypeToken<BaseResponse<ShopHomeItemsBean>>() {}.type
                    )
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A load-more result is added after the earlier pages. The first load goes to the
                // else branch and replaces the list with this page.
                if (isLoadMore) {
                    isLoadMore = false
                    view?.findViewById<SmartRefreshLayout>(R.id.srlMain)?.finishLoadMore()
                    itemsAdapter.data.addAll(it.data.items)
                } else {
                    itemsAdapter.data.clearAndAdd(it.data.items)
                }

            }, { it ->
                Log.e("error", it.message ?: "")
                // A failed load-more ends its indicator and gives its page back.
                if (isLoadMore) {
                    isLoadMore = false
                    mPage -= 1
                    view?.findViewById<SmartRefreshLayout>(R.id.srlMain)?.finishLoadMore()
                }
            })
    }

}
