/*
 * Lists comments with each reviewer's face and nickname, stock_name, text, reply, zan and photos.
 * All fields are plain strings except photos, which is a list.
 */
package com.dorronor.mall.model

class YpCommentBean(val items: List<ItemsBean> = listOf()) {
    /**
     * dateline 评价时间（秒），score 评分
     */
    class ItemsBean(
        val shop_id: String = "",
        val face: String = "",
        val nickname: String = "",
        val dateline: String = "",
        val score: String = "",
        val title: String = "",
        val stock_name: String = "",
        val content: String = "",
        val reply: String = "",
        val zan: String = "",
        val photos: List<String> = listOf()
    )
}
