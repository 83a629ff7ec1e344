/*
 * Nests optional share info and a qrcode string under items, defaulting to null and empty.
 */
package com.dorronor.mall.model

import com.dorronor.waimai.model.ShareItem

class GoodsDetailShareBean(val items: Items = Items()) {
    class Items(val share_info: ShareItem? = null, val items: QrCode = QrCode())
    class QrCode(val qrcode: String = "")
}
