package com.dorronor.mall.model

/** The "product" module's settings; its goods come in the page's "product" list ([GoodsBean]). */
data class HpGoodsBean(
    val title: String? = null,
    val style: String = "card",
    val hide_button: String? = null,
    val show_new: String = "",
    val new_type: String = ""
)
