package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.BaseItems
import com.dorronor.mall.model.PintuanOrderItemBean
import com.dorronor.waimai.utils.GsonConvertForRx
import org.json.JSONObject

/** The user's group-buy orders of one group state (mall/huodong/pintuan/order_items). */
class PintuanListViewModel(application: Application) : OrderPageViewModel<PintuanOrderItemBean>(application) {

    /**
     * 请求拼团订单列表
     *  orderType: the group state, 0 for all
     */
    fun requestOrderList(context: Context, orderType: Int, page: Int) {
        requestPage(context, "mall/huodong/pintuan/order_items", JSONObject().put("type", orderType), page,
            object : GsonConvertForRx<BaseResponse<BaseItems<PintuanOrderItemBean>>>() {})
    }
}
