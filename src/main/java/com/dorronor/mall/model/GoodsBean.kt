package com.dorronor.mall.model

/** Goods of the "product" module. huodong_type/true_type: 0 none, 1 rush buy, 2 bargain, 3 group buy. */
data class GoodsBean(val items: List<ItemsBean> = emptyList()) {
    data class ItemsBean(
        val product_id: String = "",
        val title: String = "",
        val photo: String = "",
        val views: String = "0",
        val commission: String = "0",
        val huodong_price: String = "",
        val max_price: String = "",
        val huodong_type: String = "0",
        val true_type: String = "0",
        val is_new: String = "0"
    )
}
