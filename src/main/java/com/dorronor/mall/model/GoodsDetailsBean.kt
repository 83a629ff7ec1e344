package com.dorronor.mall.model

/**
 * 商品详情（mall/product/detail）
 */
class GoodsDetailsBean(
    val pei_type: String = "",
    val intro: String? = null,
    val photos: List<PhotoInfoBean>? = null,
    val shopinfo: ShopInfoBean? = null,
    val end_time: String = "",
    val is_collect: String = "",
    val label_list: List<String>? = null,
    val rules: String = "",
    val title: String = "",
    val huodong_type: String = "",
    val huodong: String? = null,
    val huodong_stime: String = "",
    val is_warn: String = "",
    val min_price: String = "",
    val max_price: String = "",
    val cut_info: CutInfo = CutInfo(),
    val coupons: MutableList<ShopCouponsBean.ItemsBean>? = null,
    val attrgroups: List<SpecificationBean> = listOf(),
    val comment: Comment? = null,
    val comments: String = "",
    val commenturl: String? = null,
    val length: String = "",
    val stock_items: List<StockInfoBean> = listOf(),
    val buy_number: String = "",
    val photo: String = ""
) {
    /**
     * 砍价信息：ltime 剩余秒数，number 参与人数
     */
    class CutInfo(val ltime: String = "", val number: String = "")

    /**
     * 最新一条评价
     */
    class Comment(
        val comment_id: String? = null,
        val nickname: String = "",
        val dateline: Long = 0,
        val content: String? = null,
        val face: String = "",
        val score: String = "",
        val stock_name: String? = null,
        val photos: List<String>? = null
    )
}
