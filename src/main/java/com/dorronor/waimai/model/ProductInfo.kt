package com.dorronor.waimai.model

/** A takeaway shop's goods. */
data class ProductInfo(
    val shop_id: String? = null,
    val product_id: String? = null,
    val title: String? = null,
    val photo: String? = null,
    val price: String? = null,
    val oldprice: String? = null,
    val good: String? = null
)
