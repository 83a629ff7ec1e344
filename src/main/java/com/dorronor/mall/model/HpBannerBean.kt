package com.dorronor.mall.model

/** The "banner" module: pictures that turn page by themselves. */
data class HpBannerBean(val items: List<PhotoInfoBean> = emptyList())
