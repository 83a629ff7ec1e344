/*
 * Drives one "life" feed block on a page: it wires the title, a MagicIndicator tab strip, a
 * three-column sub-category grid and the item list inside componentView, then pages items from
 * "life/life/items". Tapping a grid cell or a tab sets the filter (selectSubCategory, or status in
 * "life" mode), resets currentPage to 1 and reloads, while load-more requests the next page. The
 * category tree is fetched only when the selection dialog is first needed and is cached in
 * cateListData. Confirming the dialog refills both the grid and the tab strip with the same list,
 * so positions match between them. The top-level requestZan and requestCollect post a like or
 * follow toggle and, on success, update the bean in place before calling the callback.
 */
package com.dorronor.common.utils

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorronor.common.adapter.HpSubCategoryAdapter2
import com.dorronor.common.adapter.LifeCateNavigatorAdapter
import com.dorronor.common.adapter.LifeListAdapter
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.dialog.HpSelectCateDialog
import com.dorronor.mall.model.BaseItems
import com.dorronor.common.model.Data
import com.dorronor.common.model.HpCateInfoBean
import com.dorronor.common.model.LifeComponent
import com.dorronor.common.model.LifeInfoBean
import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.json.JSONObject

/**
 * All views are looked up in init, so componentView must already contain mi_indicator, rvCateList,
 * rvList, srlMain and tv_title when this is constructed.
 */
class LifeComponentManager(
    private val context: Context,
    private val componentView: View,
    private val nestedScrollView: SuperNestedScrollView,
    lifeComponent: LifeComponent
) {
    private val TAG = LifeComponentManager::class.java.canonicalName

    /**
     * lifeFrom picks the mode: "life" shows fixed tabs and filters by status, "second" lays items
     * out in two columns, and any other value uses a single-column list with sub-category filters.
     */
    private val lifeFrom: String
    private val commentType: String
    /**
     * 1-based page; every filter change resets it to 1, load-more pre-increments it, and a failed
     * request rolls it back.
     */
    private var currentPage = 1
    private lateinit var refresh: SmartRefreshLayout

    private lateinit var indicator: MagicIndicator
    private lateinit var navigatorAdapter: LifeCateNavigatorAdapter
    private lateinit var containerHelper: FragmentContainerHelper

    private lateinit var categoryAdapter: HpSubCategoryAdapter2
    private lateinit var listAdapter: LifeListAdapter

    /**
     * Stays null until requestCateList succeeds, then is reused so reopening the dialog does not
     * fetch again.
     */
    private var cateListData: List<HpCateInfoBean>? = null
    /**
     * Null means no category filter; otherwise its parent_id and cate_id are sent as cat_id and
     * cate_id.
     */
    private var selectSubCategory: HpCateInfoBean.HpSubCateInfoBean? = null
    /**
     * Only the "life" tab listener sets this, to the tapped tab position.
     */
    private var status: Int? = null

    init {
        lifeFrom = lifeComponent.lifefrom
        commentType = lifeComponent.comment
        indicator = componentView.findViewById(R.id.mi_indicator)
        val rvCate = componentView.findViewById<RecyclerView>(R.id.rvCateList)
        val rv = componentView.findViewById<RecyclerView>(R.id.rvList)
        refresh = componentView.findViewById(R.id.srlMain)
        componentView.findViewById<TextView>(R.id.tv_title).text =
            lifeComponent.life_title


        // Pull-to-refresh is off, so paging happens only through load-more.
        refresh.setEnableRefresh(false)

        val navigator = CommonNavigator(context)

        // Adjust mode is on only for the fixed "life" tabs, so they share the strip's width.
        navigator.adjustMode = "life" == lifeFrom
        navigatorAdapter = LifeCateNavigatorAdapter()
        containerHelper = FragmentContainerHelper(indicator)
        navigator.adapter = navigatorAdapter
        indicator.navigator = navigator

        rvCate.layoutManager = GridLayoutManager(context, 3)
        categoryAdapter = HpSubCategoryAdapter2(context)
        rvCate.adapter = categoryAdapter

        rv.layoutManager = when (lifeFrom) {
            "second" -> {
                GridLayoutManager(context, 2)
            }
            else -> {
                LinearLayoutManager(context)
            }
        }

        listAdapter = LifeListAdapter(context, commentType)
        // The first page comes with the component, so nothing is requested up front and the first
        // load-more asks for page 2.
        listAdapter.addData(lifeComponent.items)
        rv.adapter = listAdapter

        if ("life" == lifeFrom) {
            componentView.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            indicator.visibility = View.VISIBLE
            rvCate.visibility = View.GONE
            navigatorAdapter.notSelectFlag = false
            // Each string in life_navigators becomes a tab bean with only a title; the tapped
            // tab's position, not its title, is what gets sent as status.
            val data = context.resources.getStringArray(R.array.life_navigators)
                .map {
                    HpCateInfoBean.HpSubCateInfoBean().apply {
                        title = it
                    }
                }
            navigatorAdapter.addData(data)
            navigatorAdapter.notifyDataSetChanged()
        }

        initListener()
    }


    private fun initListener() {
        // A null item opens the category selection dialog instead of filtering.
        categoryAdapter.setOnItemClickListener { position, subItem ->
            if (subItem != null) {
                selectSubCategory = subItem
                currentPage = 1
                if (navigatorAdapter.notSelectFlag) {
                    navigatorAdapter.notSelectFlag = false
                    navigatorAdapter.notifyDataSetChanged()
                }
                // The grid position is handed to the indicator, which works because
                // showCateSelectDialog fills the grid and the tabs with the same list in the same
                // order.
                containerHelper.handlePageSelected(position)

                requestListData(currentPage)
            } else {
                showCateSelectDialog()
            }
        }
        navigatorAdapter.onCateSelectListener = { subItem, position ->
            if ("life" != lifeFrom) {
                // Re-tapping the tab that is already selected does nothing, and the grid is kept
                // in step with the new choice.
                if (subItem.cate_id != selectSubCategory?.cate_id) {
                    currentPage = 1
                    selectSubCategory = subItem
                    categoryAdapter.setSelectSubCategory(subItem)
                    if (navigatorAdapter.notSelectFlag) {
                        navigatorAdapter.notSelectFlag = false
                        navigatorAdapter.notifyDataSetChanged()
                    }
                    containerHelper.handlePageSelected(position)

                    requestListData(currentPage)
                }
            } else {
                // In "life" mode every tap reloads page 1, even on the tab already selected.
                currentPage = 1
                status = position
                containerHelper.handlePageSelected(position)
                requestListData(currentPage)
            }
        }

        // The page is incremented before the request; requestListData's error branch sets it back
        // to page - 1.
        refresh.setOnLoadMoreListener { requestListData(++currentPage) }

        var parent: SuperNestedScrollView? = null
        // Only non-"life" modes attach the scroll listener, because in "life" mode init has
        // already made the indicator permanently visible.
        if ("life" != lifeFrom) {
            parent = nestedScrollView
        }

        val titleBarHeight = 40.dp2px(context).toInt()

        // Show the floating indicator once the list has scrolled past the title bar
        parent?.addOnScrollChangeListener { _, _, scrollY, _, _ ->
            val y = componentView.top
            // Example: componentView.top 500, refresh.top 120 and a 40dp bar of 120px give 120 -
            // 120 - 10 + 500 = 490, so the indicator shows once scrollY reaches 490.
            val showKeyLength = refresh.top - titleBarHeight - 10 + y
            val newVisibleStatus = if (scrollY < showKeyLength) {
                View.GONE
            } else {
                View.VISIBLE
            }.let {
                // With no categories in the grid there is nothing to show, so the indicator stays
                // hidden whatever the scroll position.
                if (categoryAdapter.isEmpty()) {
                    View.GONE
                } else {
                    it
                }
            }
            // Visibility is written only on a change, since this runs on every scroll event.
            if (newVisibleStatus != indicator.visibility) {
                indicator.visibility = newVisibleStatus
            }
        }

    }


    /**
     * The JSON sends currentPage, while page decides whether to clear the list and what to roll
     * back to; every caller passes currentPage, so the two match when the request is built.
     */
    private fun requestListData(page: Int) {
        val param = JSONObject().apply {
            put("page", currentPage)
            put("comment_type", commentType)
            put("from", lifeFrom)
            // status and the category ids are omitted entirely when unset, rather than sent as
            // null.
            status?.let {
                put("status", it)
            }
            selectSubCategory?.let {
                put("cat_id", it.parent_id)
                put("cate_id", it.cate_id)
            }
        }.toString()

        HttpUtils.postWithObserver("life/life/items", param)
            .map(object : GsonConvertForRx<BaseResponse<BaseItems<LifeInfoBean>>>() {})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ baseResponse ->
                if (page == 1) {
                    // Page 1 replaces the list; later pages append to it.
                    listAdapter.clearData()
                }
                listAdapter.addData(baseResponse.data.items)
                listAdapter.notifyDataSetChanged()
                // finishLoadMore is called in both branches so the load-more footer stops in
                // either case.
                refresh.finishLoadMore()
            }, {
                if (it is GsonConvertForRx.ServerErrorException) {
                    ToastUtil.show(it.message)
                }
                it?.printStackTrace()
                // The failed page is asked for again by the next load-more.
                currentPage = page - 1
                refresh.finishLoadMore()
            })
    }

    /**
     * On success the tree is cached and the dialog is opened again; on failure nothing is cached,
     * so the next attempt fetches again.
     */
    private fun requestCateList() {
        HttpUtils.postWithObserver("life/cate/items", JSONObject().apply {
            put("from", lifeFrom)
        }.toString()).map(object : GsonConvertForRx<BaseResponse<BaseItems<HpCateInfoBean>>>() {})
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(DialogTransformer(context, true))
            .subscribe({
                cateListData = it.data.items
                showCateSelectDialog()
            }, {
                if (it is GsonConvertForRx.ServerErrorException) {
                    ToastUtil.show(it.message)
                }
                it?.printStackTrace()
            })
    }

    private fun showCateSelectDialog() {
        val data = cateListData
        if (data == null) {
            // After a fetch succeeds, requestCateList calls back into this method with
            // cateListData now set.
            requestCateList()
            return
        }
        // The categories currently in the grid are passed to the dialog as the pre-checked set.
        val list = categoryAdapter.getCateList()
        HpSelectCateDialog(context, data, list)
            .also { dialog ->
                dialog.onConfirmClickListener = { checkedList ->
                    categoryAdapter.clearData()
                    categoryAdapter.addData(checkedList)
                    categoryAdapter.notifyDataSetChanged()
                    val categoryIndex = categoryAdapter.getSelectedSubCategoryIndex()
                    navigatorAdapter.clearData()
                    navigatorAdapter.addData(checkedList)
                    navigatorAdapter.notSelectFlag = categoryIndex < 0
                    navigatorAdapter.notifyDataSetChanged()
                    if (categoryIndex >= 0) {
                        // The previous selection survives in the new list, so only the indicator
                        // moves and no reload happens.
                        containerHelper.handlePageSelected(categoryIndex)
                    } else {
                        // The selection was dropped from the list, so the filter is cleared and
                        // page 1 is reloaded, but only if a filter was active.
                        if (selectSubCategory != null) {
                            selectSubCategory = null
                            currentPage = 1
                            requestListData(currentPage)
                        }
                    }
                }
            }.show()
    }
}

/**
 * On success the like flag and count are updated locally; on failure the bean is left untouched
 * and the callback is not called.
 */
fun requestZan(
    lifeInfoBean: LifeInfoBean,
    isZan: Boolean,
    context: Context? = null,
    operationSuccessCallback: () -> Unit
) {
    val params = JSONObject().apply {
        put("life_id", lifeInfoBean.life_id)
        put("status", if (isZan) "1" else "0")
    }.toString()

    HttpUtils.postWithObserver("life/zan/zan", params)
        .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(DialogTransformer(context, true))
        .subscribe({
            // A toast with the response message appears only when a context is supplied.
            context?.let { _context ->
                Toast.makeText(_context, it.message, Toast.LENGTH_SHORT).show()
            }
            if (isZan) {
                lifeInfoBean.is_zan = "1"
                lifeInfoBean.zan = (Utils.parseInt(lifeInfoBean.zan) + 1).toString()
            } else {
                lifeInfoBean.is_zan = "0"
                // The count is clamped at zero: "1" becomes "0", and "0" would give -1, which also
                // becomes "0".
                lifeInfoBean.zan = (Utils.parseInt(lifeInfoBean.zan) - 1).let { count ->
                    if (count > 0) count.toString() else "0"
                }
            }

            operationSuccessCallback()
        }, {
            if (it is GsonConvertForRx.ServerErrorException) {
                ToastUtil.show(it.message)
            }
            it?.printStackTrace()
        })


}

/**
 * Follows or unfollows the item's poster, sending uid as can_id with type "life_member"; on
 * success only is_follow changes.
 */
fun requestCollect(
    lifeInfoBean: LifeInfoBean,
    isCollect: Boolean,
    context: Context? = null,
    operationSuccessCallback: () -> Unit
) {
    val param = JSONObject().apply {
        put("type", "life_member")
        put("can_id", lifeInfoBean.uid)
        put("status", if (isCollect) "1" else "0")
    }.toString()
    HttpUtils.postWithObserver("life/collect/collect", param)
        .map(object : GsonConvertForRx<BaseResponse<Data>>() {})
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(DialogTransformer(context, true))
        .subscribe({
            context?.let { _context ->
                Toast.makeText(_context, it.message, Toast.LENGTH_SHORT).show()
            }
            // The flag is updated locally from the request's intent, not from anything read out of
            // the response.
            lifeInfoBean.is_follow = if (isCollect) "1" else "0"
            operationSuccessCallback()
        }, {
            if (it is GsonConvertForRx.ServerErrorException) {
                ToastUtil.show(it.message)
            }
            it?.printStackTrace()
        })
}
