/*
 * Builds the Intent that opens the goods detail page. It carries the tapped goods plus the shop,
 * its goods list, the ordering person and the market flag, each under one of the key constants
 * declared below.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.model.ShopDetail
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.OrderingPersonBean
import java.io.Serializable

/** A goods of a takeaway shop, in detail. */
class ShopDetailActivity : AppCompatActivity() {
    companion object {
        /** EventBus message: the cart changed. */
        const val REFRESH_COMMODITY = "goods_refresh_commodity"
        const val SHOP_DETAIL = "shop_detail"
        const val GOODS_LIST = "goods_list"
        const val GOODS = "goods"
        const val ORDERING_PERSON = "ordering_person"
        const val IS_MARKET_TYPE = "is_market_type"

        /**
         * Shop and goods list may be null and then go in as null extras. Goods and person are cast
         * to Serializable so that putExtra stores them through its Serializable overload.
         */
        @JvmStatic
        fun buildIntent(
            context: Context?, shopDetail: ShopDetail?, goodsList: ArrayList<Goods>?, goods: Goods,
            person: OrderingPersonBean, isMarketType: Boolean
        ): Intent {
            return Intent(context, ShopDetailActivity::class.java).apply {
                putExtra(SHOP_DETAIL, shopDetail)
                putExtra(GOODS_LIST, goodsList)
                putExtra(GOODS, goods as Serializable)
                putExtra(ORDERING_PERSON, person as Serializable)
                putExtra(IS_MARKET_TYPE, isMarketType)
            }
        }
    }
}
