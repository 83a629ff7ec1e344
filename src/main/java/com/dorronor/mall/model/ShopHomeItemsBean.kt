/*
 * Wraps a shop home list of GoodsListBean rows, empty unless given.
 */
package com.dorronor.mall.model

class ShopHomeItemsBean(val items: List<GoodsListBean> = listOf())
