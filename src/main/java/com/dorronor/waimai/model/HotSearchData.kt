package com.dorronor.waimai.model

/** Shops recommended on the home page. */
class HotSearchData {
    data class ShopInfo(val shop_id: String? = null, val logo: String? = null, val title: String? = null)
}
