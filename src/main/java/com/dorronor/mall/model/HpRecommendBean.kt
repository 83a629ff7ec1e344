package com.dorronor.mall.model

import com.dorronor.waimai.model.HotSearchData

/** The "tuijian" module: recommended shops, five at a time, the next five on "换一批". */
data class HpRecommendBean(val title: String? = null, val items: List<HotSearchData.ShopInfo> = emptyList())
