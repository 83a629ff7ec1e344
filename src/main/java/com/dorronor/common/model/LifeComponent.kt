package com.dorronor.common.model

/**
 * 首页"lifelist"模块: 信息来源、评论显示方式、标题和第一页信息
 */
data class LifeComponent(
    val lifefrom: String = "",
    val comment: String = "",
    val life_title: String? = null,
    val items: List<LifeInfoBean>? = null
)
