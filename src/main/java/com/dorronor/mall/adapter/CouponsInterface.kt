/*
 * Common view of a selectable coupon: its unique id, amount and title.
 */
package com.dorronor.mall.adapter

/**
 * 可供选择的优惠券
 */
interface CouponsInterface {
    fun getUniqueId(): String

    fun getCouponAmount(): String

    fun getCouponTitle(): String
}
