package com.dorronor.waimai.fragment

import com.dorronor.common.model.Data_WaiMai_ShopDetail
import com.dorronor.waimai.model.CateNodeInfo
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.MarketProductsInfoBean
import com.zhy.view.flowlayout.TagFlowLayout

internal fun convertProductForMarket(product: Data_WaiMai_ShopDetail.DetailEntity, cateTitle: String, shopName: String?): Goods {
    return Goods(product, product.product_id, cateTitle, -1).also {
        it.is_spec = product.is_spec
        it.price = product.price
        // Appends the spec suffix to match spec_id "0": "123" becomes "123:0", while productId
        // stays "123".
        it.product_id = product.product_id + ":0"
        it.productId = product.product_id
        it.sale_sku = product.sale_sku
        it.shop_id = product.shop_id
        it.spec_id = "0"
        it.pagePrice = product.package_price
        it.name = product.title
        // title holds the category title. The product's own title goes into name.
        it.title = cateTitle
        it.logo = product.photo
        it.typeId = product.cate_str
        it.is_must = product.is_must
        it.shop_name = shopName
        it.is_discount = product.is_discount
        it.oldprice = product.oldprice
        it.cate_id = product.cate_id
        it.cat_id = product.cat_id
        it.unit = product.unit
        it.start_selling = product.start_selling
        it.is_half = product.is_half
        it.halflabel = product.halflabel
        it.chucan_time_label = product.chucan_time_label
    }
}

internal fun MarketProductsInfoBean.convertCate(): CateNodeInfo {
    return CateNodeInfo().also {
        it.cate_id = this@convertCate.cate_id
        it.parent_id = this@convertCate.parent_id
        it.title = this@convertCate.title
        it.shop_id = this@convertCate.shop_id
    }
}

/**
 * Makes every child clickable except the one at position. A position outside 0 until childCount
 * leaves them all clickable.
 */
internal fun TagFlowLayout.interceptClickEvent(position: Int) {
    for (i in 0 until childCount) {
        getChildAt(i).isClickable = i != position
    }
}
