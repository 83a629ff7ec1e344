package com.dorronor.mall.model

/** The "qiang" (rush buy) module: style card, large or list; huodong_ltime is the seconds left. */
data class HpRushBuyBean(
    val title: String? = null,
    val style: String = "card",
    val new_type: String = "",
    val items: List<ItemsBean> = emptyList()
) {
    data class ItemsBean(
        val product_id: String = "",
        val title: String = "",
        val photo: String = "",
        val views: String = "0",
        val commission: String = "0",
        val huodong_price: String = "0",
        val max_price: String = "0",
        val huodong_ltime: String = "0",
        val huodong_stock: String = "0",
        val is_new: String = ""
    )
}
