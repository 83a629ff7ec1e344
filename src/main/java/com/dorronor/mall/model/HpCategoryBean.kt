package com.dorronor.mall.model

/** The "cate" module: category icons, [page_size] a page, five in a row. */
data class HpCategoryBean(val page_size: Int = 10, val items: List<ItemsBean> = emptyList()) {
    data class ItemsBean(val title: String? = null, val photo: String? = null, val link: String? = null)
}
