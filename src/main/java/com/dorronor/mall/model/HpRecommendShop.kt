package com.dorronor.mall.model

import com.dorronor.waimai.model.ShopItems

/** The "waimai_shop" module: recommended takeaway shops with some of their goods, cycling sideways. */
data class HpRecommendShop(val title: String? = null, val items: List<ShopItems> = emptyList())
