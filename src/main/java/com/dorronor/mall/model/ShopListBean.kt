/*
 * Holds the shop rows that MallShopCategory sorts. juli is already a Double, while avg_score and
 * views are strings parsed only when sorting, and they count as 0 when they do not parse.
 */
package com.dorronor.mall.model

/** The mall's shops listed by the "shop" module. */
data class ShopListBean(val items: List<ItemsBean> = emptyList()) {
    data class ItemsBean(
        val shop_id: String = "",
        val title: String = "",
        val logo: String = "",
        val avg_score: String = "0",
        val views: String = "0",
        val yy_time: String = "",
        val juli: Double = 0.0,
        val juli_label: String = "",
        val tags: List<String> = emptyList(),
        val have_waimai: String = "0",
        val is_new: String = "0"
    )
}
