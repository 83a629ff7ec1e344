package com.dorronor.common.model

/** The "newstuijian" module: recommended news. */
data class HpNewsRecommend(val title: String? = null, val items: List<NewsInfoBean> = emptyList())
