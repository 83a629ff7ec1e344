/*
 * Holds a list of bargain goods, each with string fields that default to empty.
 */
package com.dorronor.mall.model

class BargainProductBean(val items: List<ItemsBean> = listOf()) {
    class ItemsBean(
        val product_id: String = "",
        val is_new: String = "",
        val photo: String = "",
        val title: String = "",
        val views: String = "",
        val commission: String = "",
        val price: String = ""
    )
}
