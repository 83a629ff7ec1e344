/*
 * Loads the mall's categories and then the goods of one category by POSTing to HttpUtils, parsing
 * each JSON reply with Gson into a BaseResponse and publishing the results on LiveData.
 * requestCates moves state from loading to content, empty or error and fills cateResults.
 * requestGoodsList fills goodsResults and never touches state. Both run the request on the io
 * scheduler and deliver on the main thread, so the LiveData writes in the callbacks happen on the
 * main thread. Failures from either call go through showTip into tip.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.GoodsListBean
import com.dorronor.mall.model.IndexProductBean
import com.dorronor.mall.model.MallCateBean
import com.dorronor.mall.net.AbsApiSubscriber

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

/**
 * 商品列表：分类和分类下的商品
 */
class GoodsListViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Only requestCates writes this: STATE_LOADING before each request, then exactly one of
     * STATE_CONTENT, STATE_EMPTY or STATE_ERROR.
     */
    val state = MutableLiveData<ViewState>()
    val tip = MutableLiveData<String>()
    /**
     * Never set to null: a missing reply or item list becomes an empty list.
     */
    val cateResults = MutableLiveData<List<MallCateBean.ItemsBean>>()
    /**
     * Can be set to null when the reply has no data or no items, so observers must allow null.
     */
    val goodsResults = MutableLiveData<List<GoodsListBean>>()

    /**
     * 请求分类，没有分类时为空状态
     */
    fun requestCates() {
        // This is set before the request goes out, so the screen shows loading while the call is
        // in flight; setValue must be called from the main thread.
        state.value = ViewState.STATE_LOADING
        addDisposable(HttpUtils.postWithObserver("mall/cate/items", "")
                .map(object : Function<String, BaseResponse<MallCateBean>> {
                    override fun apply(json: String): BaseResponse<MallCateBean> {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // BaseResponse<MallCateBean>, which a plain class literal would lose to
                        // erasure.
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<MallCateBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<MallCateBean>>() {
                    override fun onSuccess(t: BaseResponse<MallCateBean>?) {
                        // A null reply, null data and null items all become an empty list, so this
                        // case ends in STATE_EMPTY and not in a null list.
                        val items = t?.data?.items ?: listOf()
                        // For example, 3 items give STATE_CONTENT and 0 items give STATE_EMPTY;
                        // state is written before cateResults, so state observers run first.
                        state.value = if (items.isEmpty()) ViewState.STATE_EMPTY else ViewState.STATE_CONTENT
                        cateResults.value = items
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        showTip(t, error)
                        // cateResults is not cleared on failure, so any earlier list stays in
                        // place.
                        state.value = ViewState.STATE_ERROR
                    }
                }))
    }

    /**
     * 请求某个分类的商品
     */
    fun requestGoodsList(context: Context, cateId: String) {
        // The request body is a single-key object such as {"cate_id":"12"}.
        val params = JSONObject().put("cate_id", cateId).toString()
        addDisposable(HttpUtils.postWithObserver("mall/product/items", params)
                .map(object : Function<String, BaseResponse<IndexProductBean>> {
                    override fun apply(json: String): BaseResponse<IndexProductBean> {
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<IndexProductBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<IndexProductBean>>() {
                    override fun onSuccess(t: BaseResponse<IndexProductBean>?) {
                        // Nothing is checked here: an empty or null list goes straight to
                        // observers.
                        goodsResults.value = t?.data?.items
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        // A failure only sets tip; state and goodsResults keep their values.
                        showTip(t, error)
                    }
                }))
    }

    /**
     * The server's error text wins; the throwable's message is used only when that text is empty.
     * If both are empty, tip is not written at all, so observers are not called. For example,
     * error "" with message "timeout" gives tip "timeout".
     */
    private fun showTip(t: Throwable?, error: String?) {
        if (!TextUtils.isEmpty(error)) {
            tip.value = error
        } else if (t != null && !TextUtils.isEmpty(t.message)) {
            tip.value = t.message
        }
    }
}
