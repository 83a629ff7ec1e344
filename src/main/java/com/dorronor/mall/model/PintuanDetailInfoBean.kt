/*
 * Holds one group-buy share card: the product picture, title, group price, max price and share
 * link, with the sharing user's face and nickname. Every field may be null.
 */
package com.dorronor.mall.model

import com.dorronor.waimai.model.ShareItem

/** The share card of a group-buy order (mall/huodong/pintuan/share). */
class PintuanDetailInfoBean(val items: Items) {
    class Items(
        val share_info: ShareItem?,
        val photo: String?,
        val title: String?,
        val huodong_price: String?,
        val max_price: String?,
        val share_link: String?,
        val userinfo: UserInfo?
    )

    class UserInfo(val face: String?, val nickname: String?)
}
