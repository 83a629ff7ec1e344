/*
 * A shop's id, logo, title, collects, products and phone, all strings.
 */
package com.dorronor.mall.model

class ShopInfoBean(
    val shop_id: String = "",
    val logo: String = "",
    val title: String = "",
    val collects: String = "",
    val products: String = "",
    val phone: String = ""
)
