/*
 * Base for paged order lists. A subclass passes its endpoint, its filter JSON, a page number and a
 * converter to requestPage. requestPage adds the page to that JSON, posts it and publishes each
 * reply on pageData together with its page number. An empty page 1 means the empty state. An empty
 * later page keeps the content state and sets a no-more-data tip. A failure on any page sets tip
 * and the error state.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.PageData
import com.dorronor.mall.net.AbsApiSubscriber
import com.dorronor.waimai.MyApplication
import com.dorronor.waimai.R
import com.dorronor.waimai.utils.GsonConvertForRx
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/** A paged list of the user's orders: its view state, its tip and the pages as they come. */
abstract class OrderPageViewModel<T>(application: Application) : BaseViewModel(application) {

    val tip = MutableLiveData<String>()
    /**
     * The items inside a PageData can be null when the reply has no data or items.
     */
    val pageData = MutableLiveData<PageData<List<T>>>()
    val state = MutableLiveData<ViewState>()

    /** Requests one page; [convert] names the reply's type. An empty first page is the empty state. */
    protected fun requestPage(context: Context, api: String, json: JSONObject, page: Int,
                              convert: GsonConvertForRx<BaseResponse<BaseItems<T>>>) {
        // put changes the caller's JSONObject itself, replacing any earlier "page" value in it.
        addDisposable(HttpUtils.postWithObserver(api, json.put("page", page).toString())
                .map(convert)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems<T>>>() {
                    override fun onSuccess(t: BaseResponse<BaseItems<T>>?) {
                        val items = t?.data?.items
                        // For example, page 1 with 0 items gives STATE_EMPTY, page 1 with 5 items
                        // gives STATE_CONTENT, and page 2 with 0 items gives STATE_CONTENT plus
                        // the tip below.
                        state.value = if (page == 1 && items.isNullOrEmpty()) ViewState.STATE_EMPTY else ViewState.STATE_CONTENT
                        if (page > 1 && items.isNullOrEmpty()) {
                            // getApplication is typed to MyApplication here only to read a string
                            // resource.
                            tip.value = getApplication<MyApplication>().getString(R.string.mall_no_more_data)
                        }
                        // This is published even when items are null or empty, after state and tip
                        // are set.
                        pageData.value = PageData(page, items)
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        tip.value = if (!TextUtils.isEmpty(error)) error else t?.message
                        // The error state is set on any page, including after earlier pages have
                        // already been shown.
                        state.value = ViewState.STATE_ERROR
                    }
                }))
    }
}
