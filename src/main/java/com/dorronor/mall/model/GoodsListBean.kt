package com.dorronor.mall.model

/**
 * 商品列表项；huodong_type "0" 无活动、"1" 抢购、"2" 砍价、"3" 拼团，true_type 决定打开哪种详情
 */
class GoodsListBean(
    val product_id: String = "",
    val title: String = "",
    val photo: String = "",
    val huodong_type: String = "",
    val true_type: String = "",
    val min_price: String = "",
    val max_price: String = "",
    val huodong_price: String = "",
    val commission: String? = null
)
