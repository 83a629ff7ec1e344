/*
 * Lists coupons. ItemsBean is open so that ShopCouponsBean.ItemsBean can inherit its fields.
 * receive_status is the only field that may be null.
 */
package com.dorronor.mall.model

class YpCouponBean(val items: List<ItemsBean> = listOf()) {
    /**
     * receive_status "0" 未领取；ltime 到期时间（秒）
     */
    open class ItemsBean(
        val coupon_id: String = "",
        val title: String = "",
        val coupon_amount: String = "",
        val order_amount: String = "",
        val ltime: String = "",
        val receive_status: String? = null
    )
}
