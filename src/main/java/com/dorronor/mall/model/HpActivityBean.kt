package com.dorronor.mall.model

/** The "activity" module: a row of activity pictures that scrolls on by itself, with dots. */
data class HpActivityBean(val items: List<PhotoInfoBean> = emptyList())
