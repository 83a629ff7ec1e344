/*
 * One life post with every field optional: ids, author, counts, links, tags and media. is_follow,
 * zan and is_zan are var, so follow and like state can be changed on the object itself. Only media
 * defaults to an empty list rather than null. The nested beans hold media URLs, comment previews,
 * a red packet, and price, salary and other fixed attributes.
 */
package com.dorronor.common.model

/**
 * 生活信息 (招聘、房屋、二手、生活动态、社区活动), which kind is told by [from].
 */
data class LifeInfoBean(
    val life_id: String? = null,
    val uid: String? = null,
    val from: String? = null,
    val type: String? = null,
    val title: String? = null,
    val content: String? = null,
    val thumb: String? = null,
    val face: String? = null,
    val nickname: String? = null,
    val cate_title: String? = null,
    val is_top: String? = null,
    val addr: String? = null,
    val total_money: String? = null,
    val views: String? = null,
    val comments: String? = null,
    val link: String? = null,
    val format_dateline: String? = null,
    var is_follow: String? = null,
    var zan: String? = null,
    var is_zan: String? = null,
    val tags: List<TagInfoBean>? = null,
    val media: List<MediaInfoBean> = emptyList(),
    val comment_items: List<CommentInfoBean>? = null,
    val hongbao: HongbaoInfoBean? = null,
    val inherent_attr: InherentAttrBean? = null
) {
    data class MediaInfoBean(val media: String? = null)

    data class CommentInfoBean(val nickname: String? = null, val content: String? = null)

    data class HongbaoInfoBean(
        val hongbao_id: String? = null,
        val hongbao_amount: String? = null,
        val title: String? = null
    )

    data class InherentAttrBean(
        val price: String? = null,
        val salary: String? = null,
        val company: String? = null,
        val apartment: String? = null,
        val area: String? = null,
        val end_time: String? = null
    )
}
