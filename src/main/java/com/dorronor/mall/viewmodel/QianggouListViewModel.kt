package com.dorronor.mall.viewmodel

import android.app.Application
import android.content.Context
import com.dorronor.common.model.CommonOrderItemBean
import com.dorronor.common.utils.BaseResponse
import com.dorronor.mall.model.BaseItems
import com.dorronor.waimai.utils.GsonConvertForRx
import org.json.JSONObject

/** The user's mall orders of one status tab (mall/order/items). */
class QianggouListViewModel(application: Application) : OrderPageViewModel<CommonOrderItemBean>(application) {

    /**
     * 请求订单列表
     *  orderStatus: the status tab, 0 for all
     *  from: "qiang" for rush-buy orders only, null for all
     */
    fun requestOrderList(context: Context, orderStatus: Int, page: Int, from: String?) {
        val json = JSONObject().put("order_status", orderStatus).putOpt("from", from)
        requestPage(context, "mall/order/items", json, page,
            object : GsonConvertForRx<BaseResponse<BaseItems<CommonOrderItemBean>>>() {})
    }
}
