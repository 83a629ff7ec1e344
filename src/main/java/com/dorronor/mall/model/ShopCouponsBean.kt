/*
 * Reuses the shop coupon fields of YpCouponBean.ItemsBean without adding any.
 */
package com.dorronor.mall.model

/**
 * 商品详情里的店铺优惠券，与店铺优惠券列表是同一种券
 */
class ShopCouponsBean {
    class ItemsBean : YpCouponBean.ItemsBean()
}
