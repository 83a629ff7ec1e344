package com.dorronor.waimai.model

/** A takeaway shop with its offers (huodong) and some of its goods. */
data class ShopItems(
    val shop_id: String = "",
    val title: String = "",
    val logo: String = "",
    val banner: String = "",
    val avg_score: String = "0",
    val views: String = "0",
    val juli: Double = 0.0,
    val juli_label: String = "",
    val huodong: List<HuodongBean>? = null,
    val products: List<ProductInfo>? = null
) {
    data class HuodongBean(val title: String = "")
}
