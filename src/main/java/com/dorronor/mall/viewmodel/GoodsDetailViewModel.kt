/*
 * Drives a product detail screen: loading the product, starting a bargain, fetching share data,
 * changing the favourite status, setting an activity reminder and loading addresses. Every request
 * follows the same path: a JSON body is posted through HttpUtils, Gson parses the reply into a
 * BaseResponse off the main thread, and an AbsApiSubscriber handles it on the main thread. Each
 * subscription is registered through addDisposable, so onCleared cancels it. Results go to
 * dedicated LiveData fields, and every failure handler writes to the shared tip field. On success,
 * changeCollectionStatus and requestNotify chain into requestGoodsDetail, so the detail is
 * reloaded and the server's message arrives as its tip.
 */
package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dorronor.common.dialog.DialogTransformer
import com.dorronor.common.model.AddressBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.common.utils.HttpUtils
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.CutPriceBean
import com.dorronor.mall.model.GoodsDetailShareBean
import com.dorronor.mall.model.GoodsDetailsBean
import com.dorronor.mall.net.AbsApiSubscriber

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

class GoodsDetailViewModel(application: Application): BaseViewModel(application) {

    /**
     * Only requestGoodsDetail moves this from STATE_LOADING to STATE_CONTENT or STATE_ERROR; the
     * other requests leave it alone.
     */
    val state = MutableLiveData<ViewState>().apply { value = ViewState.STATE_LOADING }
    val goodsDetail = MutableLiveData<GoodsDetailsBean>()
    /**
     * Every request in this class writes its user-facing messages here, so an observer that is not
     * active sees only the latest one.
     */
    val tip = MutableLiveData<String>()
    val cutResult = MutableLiveData<CutPriceBean>()
    /**
     * requestShareData fills shareDataNoType when its type is null or empty and shareDataWithType
     * otherwise, so the two share variants can be observed separately.
     */
    val shareDataNoType = MutableLiveData<GoodsDetailShareBean>()
    val shareDataWithType = MutableLiveData<GoodsDetailShareBean>()
    /**
     * Set by requestAddressList, which posts null when the response has no data.
     */
    val addressList = MutableLiveData<List<AddressBean>>()


    /**
     *  请求商品详情
     *  productId:          商品Id
     *  collectionTip:      请求该接口是否由收藏操作引起，如果是则，提示消息为对应的提示，不论有无错误
     */
    fun requestGoodsDetail(productId: String, collectionTip: String? = null) {
        // If building the body throws, the method returns without sending anything, and state
        // stays as it was.
        val detailField = JSONObject()
        try {
            detailField.put("product_id", productId)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // Takes no Context and composes no DialogTransformer, which lets the favourite and
        // reminder success callbacks call it directly.
        addDisposable(HttpUtils.postWithObserver("mall/product/detail", detailField.toString())
                .map(object : Function<String, BaseResponse<GoodsDetailsBean>> {
                    override fun apply(json: String): BaseResponse<GoodsDetailsBean> {
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<GoodsDetailsBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<GoodsDetailsBean>>(){
                    override fun onSuccess(t: BaseResponse<GoodsDetailsBean>?) {
                        // Success switches to STATE_CONTENT even when data is null; in that case
                        // goodsDetail keeps its previous value.
                        state.value = ViewState.STATE_CONTENT
                        t?.data?.let {
                            goodsDetail.value = it
                        }
                        // The tip is set after goodsDetail, so the message from a favourite or
                        // reminder request follows the refreshed detail.
                        if (!TextUtils.isEmpty(collectionTip)) {
                            tip.value = collectionTip
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        // Unlike the other handlers, a non-empty collectionTip takes priority over
                        // the error. If changeCollectionStatus succeeds but this reload fails, tip
                        // shows the favourite message and state still becomes STATE_ERROR.
                        if (!TextUtils.isEmpty(collectionTip)) {
                            tip.value = collectionTip
                        } else if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t!=null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                        state.value = ViewState.STATE_ERROR
                    }
                }))
    }

    /**
     *  发起商品拼单
     *  productId:  商品Id
     *  attrStockId: 属性库存ID
     *  isZiti: 是否是自提
     */
    fun requestFirstCut(productId: String, count: Int, attrStockId: String?,
                        addrId: String?, isZiti: String) {
        // product_id, number and is_ziti are always sent. addr_id is sent whenever addrId is
        // non-null, even if it is empty, while attr_stock_id is sent only when attrStockId is
        // neither null nor empty. For example, ("12", 2, null, "5", "1") sends product_id, number,
        // is_ziti and addr_id but no attr_stock_id.
        val cutFields = JSONObject()
        try {
            cutFields.put("product_id", productId)
            cutFields.put("number", count)
            cutFields.put("is_ziti", isZiti)
            addrId?.let {
                cutFields.put("addr_id", addrId)
            }
            if (!TextUtils.isEmpty(attrStockId)) {
                cutFields.put("attr_stock_id", attrStockId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        addDisposable(HttpUtils.postWithObserver("mall/huodong/cut/open_huohong", cutFields.toString())
                .map(object : Function<String, BaseResponse<CutPriceBean>> {
                    override fun apply(json: String): BaseResponse<CutPriceBean> {
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<CutPriceBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<CutPriceBean>>(){
                    // Success sets only cutResult, and only when data is non-null; state is not
                    // touched.
                    override fun onSuccess(t: BaseResponse<CutPriceBean>?) {
                        t?.data?.let {
                            cutResult.value = it
                        }
                    }

                    // The same failure order is used here and in the later handlers: the non-empty
                    // error string first, then the throwable's message, otherwise tip is left
                    // unchanged.
                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t!=null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }
                }))

    }

    /**
     * 请求商品分享数据
     *  productId: 商品Id
     *  type: 类型，默认不加
     */
    fun requestShareData(context: Context, productId: String, type: String? = null) {
        val shareFields = JSONObject()
        try {
            shareFields.put("product_id",productId)
            type?.let {
                // type is sent only when it is non-empty. This matches the isEmpty check in
                // onSuccess that picks the LiveData, so null and an empty type both land in
                // shareDataNoType.
                if (type.isNotEmpty()) {
                    shareFields.put("type", type)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        addDisposable(HttpUtils.postWithObserver("mall/product/share", shareFields.toString())
                .map(object : Function<String, BaseResponse<GoodsDetailShareBean>> {
                    override fun apply(json: String): BaseResponse<GoodsDetailShareBean> {
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<GoodsDetailShareBean>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context, true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<GoodsDetailShareBean>>(){
                    override fun onSuccess(t: BaseResponse<GoodsDetailShareBean>?) {
                        t?.data?.let {
                            if (TextUtils.isEmpty(type)) {
                                shareDataNoType.value = it
                            } else {
                                shareDataWithType.value = it
                            }
                        }
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t!=null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }
                }))

    }

    /**
     *   改变收藏状态
     *   productId:  商品Id
     *   status:     收藏状态
     */
    fun changeCollectionStatus(context: Context, productId: String, status: Int) {
        // 请求收藏接口 "can_id"、"status": 收藏状态、"type": 收藏的类型，目前用mall_product
        val collectionFields = JSONObject()
        try {
            collectionFields.put("can_id", productId)
            collectionFields.put("status", status)
            collectionFields.put("type", "mall_product")
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        addDisposable(HttpUtils.postWithObserver("mall/collect/collect", collectionFields.toString())
                .map(object : Function<String, BaseResponse<Any>> {
                    override fun apply(json: String): BaseResponse<Any> {
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<Any>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context,true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>(){
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        // A successful change reloads the product detail and passes the server's
                        // message as collectionTip. If that message is null, the reload shows no
                        // extra tip unless it fails with its own error.
                        requestGoodsDetail(productId, t?.message)
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t!=null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }
                }))

    }

    /**
     * 请求活动提醒
     * productId:  商品Id
     */
    fun requestNotify(context: Context, productId: String) {
        val notifyFields = JSONObject()
        try {
            notifyFields.put("product_id", productId)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        addDisposable(HttpUtils.postWithObserver("mall/product/huodong_warn", notifyFields.toString())
                .map(object : Function<String, BaseResponse<Any>> {
                    override fun apply(json: String): BaseResponse<Any> {
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<Any>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context,true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<Any>>(){
                    override fun onSuccess(t: BaseResponse<Any>?) {
                        // 请求成功并给出提示
                        requestGoodsDetail(productId, t?.message)
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t!=null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }
                }))
    }

    fun requestAddressList(context: Context) {
        // Only the first page of addresses is requested; later pages are not fetched here.
        val requestText = JSONObject()
                .put("page", 1)
                .toString()
        addDisposable(HttpUtils.postWithObserver("client/member/addr/index", requestText)
                .map(object : Function<String, BaseResponse<BaseItems<AddressBean>>> {
                    override fun apply(json: String): BaseResponse<BaseItems<AddressBean>> {
                        return Gson().fromJson(json, object : TypeToken<BaseResponse<BaseItems<AddressBean>>>() {}.type)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(DialogTransformer(context,true))
                .subscribeWith(object : AbsApiSubscriber<BaseResponse<BaseItems<AddressBean>>>(){
                    override fun onSuccess(t: BaseResponse<BaseItems<AddressBean>>?) {
                        // Unlike the other handlers, which skip null data, this posts null when
                        // the response or its data is missing, so observers must handle a null
                        // list.
                        addressList.value = t?.data?.items
                    }

                    override fun onFailure(t: Throwable?, error: String?) {
                        t?.printStackTrace()
                        if (!TextUtils.isEmpty(error)) {
                            tip.value = error
                        } else if (t!=null && !TextUtils.isEmpty(t.message)) {
                            tip.value = t.message
                        }
                    }
                })
        )
    }



}
