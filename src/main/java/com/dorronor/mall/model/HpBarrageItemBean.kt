package com.dorronor.mall.model

/** Recent orders shown in the barrage (`mall/index/getBarrage`). */
data class HpBarrageItemBean(val items: List<ItemsBean> = emptyList()) {
    data class ItemsBean(val photo: String = "", val title: String = "", val format_time: String = "")
}
