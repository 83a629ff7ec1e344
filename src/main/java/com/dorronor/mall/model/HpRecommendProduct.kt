package com.dorronor.mall.model

import com.dorronor.waimai.model.MyDisCountGoodsBean

/** The "waimai_product" module: discounted takeaway goods. */
data class HpRecommendProduct(
    val title: String? = null,
    val items: List<MyDisCountGoodsBean.DiscountGoodsBean> = emptyList()
)
