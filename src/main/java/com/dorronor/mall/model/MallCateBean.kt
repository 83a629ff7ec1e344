/*
 * Lists categories, each a cate_id with its title, empty unless given.
 */
package com.dorronor.mall.model

class MallCateBean(val items: List<ItemsBean> = listOf()) {
    class ItemsBean(val cate_id: String = "", val title: String = "")
}
