package com.dorronor.common.utils

import com.orhanobut.hawk.Hawk

/** The local cart, kept in Hawk per shop. */
object SaveCommodityUtils {

    private fun cartKey(shopId: String?) = "shop_cart_$shopId"

    /** Empties the cart of one shop. */
    @JvmStatic
    fun clearShopCart(shopId: String?) {
        Hawk.delete(cartKey(shopId))
    }
}
