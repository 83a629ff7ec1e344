/*
 * Settings of the bargain module together with its goods. style defaults to "card", and each
 * item's views and commission default to "0".
 */
package com.dorronor.mall.model

/** The "cut" (bargain) module: style card, large or list. */
data class HpBargainBean(
    val title: String? = null,
    val style: String = "card",
    val show_new: String = "",
    val new_type: String = "",
    val show_btn: String = "",
    val items: List<ItemsBean> = emptyList()
) {
    data class ItemsBean(
        val product_id: String = "",
        val title: String = "",
        val photo: String = "",
        val views: String = "0",
        val commission: String = "0",
        val max_price: String = "",
        val is_new: String = "0"
    )
}
