package com.dorronor.mall.model

/** The "pintuan" (group buy) module; member holds the faces of those who joined. */
data class HpGroupBuyBean(
    val title: String? = null,
    val new_type: String = "",
    val items: List<ItemsBean> = emptyList()
) {
    data class ItemsBean(
        val product_id: String = "",
        val title: String = "",
        val photo: String = "",
        val views: String = "0",
        val commission: String = "0",
        val huodong_price: String = "",
        val max_price: String = "",
        val is_new: String? = null,
        val member: List<String>? = null
    )
}
