/*
 * Wires a category indicator bar to a news list: the constructor shows the categories and news
 * items passed in, and selecting a different category or pulling up to load more fetches a page
 * through requestPageData. Category switches reset currentPage to 1, and load-more increments it
 * before requesting, so both flows share currentPage and currentCateId. On success, page 1
 * replaces the list and later pages append to it. On failure, currentPage is rolled back.
 * setNestedScrollView is optional and only adds a scroll to a set offset on category switch.
 */
package com.dorronor.common.utils

import android.content.Context

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.adapter.CateNavigatorAdapter
import com.dorronor.common.adapter.NewsAdapter
import com.dorronor.mall.model.BaseItems
import com.dorronor.common.model.NewsComponent
import com.dorronor.common.model.NewsInfoBean
import com.dorronor.waimai.utils.GsonConvertForRx
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.json.JSONObject

class NewsCategory(
        private val context: Context, indicator: MagicIndicator, recyclerView: RecyclerView,
        private val refresh: SmartRefreshLayout, newsComponent: NewsComponent,
        private var adapter: NewsAdapter = NewsAdapter(context)
) {
    /**
     * The constructor items fill the list before any request, so the first load-more asks for page
     * 2.
     */
    private var currentPage: Int = 1
    /**
     * A tap on the category whose id equals this value is ignored by the select listener.
     */
    private var currentCateId: String = "0"
    private var nestedScrollView: NestedScrollView? = null
    private var scrollHeight: Int = 0
    init {
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.addData(newsComponent.news_items)
        recyclerView.adapter = adapter
        // The page is incremented before the request, and the error handler in requestPageData
        // undoes it.
        refresh.setOnLoadMoreListener {
            currentPage++
            requestPageData(currentCateId, currentPage)
        }
        val navigator = CommonNavigator(context)
        val cateAdapter = CateNavigatorAdapter()
        val helper = FragmentContainerHelper(indicator)
        // Re-selecting the current category neither reloads nor scrolls.
        cateAdapter.onCateSelectListener = { cateItem, position ->
            if(currentCateId != cateItem.cate_id) {
                currentCateId = cateItem.cate_id
                currentPage = 1
                requestPageData(cateItem.cate_id, 1)
                helper.handlePageSelected(position)
                // No-op until setNestedScrollView has been called, because nestedScrollView stays
                // null.
                nestedScrollView?.scrollTo(0,scrollHeight)
            }
        }
        cateAdapter.addData(newsComponent.cate_items)
        navigator.adapter = cateAdapter
        indicator.setNavigator(navigator)
    }
    fun setNestedScrollView(view: NestedScrollView,scrollHeight: Int){
        this.nestedScrollView = view
        this.scrollHeight = scrollHeight
    }
    private fun requestPageData(cateId: String, page: Int) {

        val param = JSONObject()
        param.put("cate_id", cateId)
        param.put("page", page)
        HttpUtils.postWithObserver("news/news/getNews",param.toString())
                .map(object : GsonConvertForRx<BaseResponse<BaseItems<NewsInfoBean>>>() {})
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Clearing only for page 1 makes a category switch replace the list rather
                    // than append to the old category's items.
                    if (page == 1) {
                        adapter.clearData()
                    }
                    adapter.addData(it.data.items)
                    adapter.notifyDataSetChanged()
                    // Called on both success and error so the load-more footer always stops.
                    refresh.finishLoadMore()
                }, Consumer {
                    if (it is GsonConvertForRx.ServerErrorException) {
                        ToastUtil.show(it.message)
                    }
                    it?.printStackTrace()
                    // The failed page is asked for again by the next load-more.
                    currentPage = page - 1
                    refresh.finishLoadMore()
                })
    }
}
