package com.dorronor.waimai.model

/** The "gonggao" module: notices that take turns in one line; a tap opens the notice's link. */
data class HomeGonggaoBean(val title: String? = null, val items: List<ItemsBean> = emptyList()) {
    data class ItemsBean(val title: String = "", val link: String? = null)
}
