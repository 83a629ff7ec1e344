/*
 * Lists bargain products with photo, title, views, commission and max_price, every field a string.
 */
package com.dorronor.mall.model

class YpBargainBean(val items: List<ItemsBean> = listOf()) {
    class ItemsBean(
        val product_id: String = "",
        val photo: String = "",
        val title: String = "",
        val views: String = "",
        val commission: String = "",
        val max_price: String = ""
    )
}
