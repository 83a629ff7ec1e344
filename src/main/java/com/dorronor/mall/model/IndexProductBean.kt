/*
 * Wraps a list of GoodsListBean rows; it starts empty unless one is given.
 */
package com.dorronor.mall.model

class IndexProductBean(val items: List<GoodsListBean> = listOf())
