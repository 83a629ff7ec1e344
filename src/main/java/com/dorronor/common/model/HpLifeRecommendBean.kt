package com.dorronor.common.model

/** The "lifetuijian" module: recommended life posts. */
data class HpLifeRecommendBean(val title: String? = null, val items: List<LifeInfoBean> = emptyList())
