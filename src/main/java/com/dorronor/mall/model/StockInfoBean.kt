/*
 * One stock entry of a product, keyed by stock_name, with its prices, stock and photo.
 */
package com.dorronor.mall.model

class StockInfoBean(
    val attr_stock_id: String? = null,
    val stock_name: String = "",
    val stock_real_name: String = "",
    val price: String = "",
    val huodong_price: String = "",
    val stock: String = "",
    val photo: String = ""
)
