package com.dorronor.waimai.model

/** The takeaway shops listed by the "shop" module. */
data class HomeShopItems(val items: List<ShopItems> = emptyList())
