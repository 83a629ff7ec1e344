package com.dorronor.common.model

/**
 * 首页"news"模块: 分类标签和第一页资讯
 */
data class NewsComponent(
    val cate_items: List<CateInfoBean>? = null,
    val news_items: List<NewsInfoBean>? = null
)
