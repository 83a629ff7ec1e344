package com.dorronor.mall.adapter

/**
 * 店铺首页的商品表格，与分类商品表格相同
 */
class ShopHomeItemsAdapter : IndexProductAdapter()
