/*
 * Builds the Intent that opens the shop ad page. The shop, its goods list, the ordering person,
 * the market flag and the ad id go in as extras under the key constants declared here, so the
 * receiving side reads them back by the same keys.
 */
package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.common.model.ShopDetail
import com.dorronor.waimai.model.Goods
import com.dorronor.waimai.model.OrderingPersonBean
import java.io.Serializable

/** A shop's own ad page (a banner of type "1"). */
class ShopAdActivity : AppCompatActivity() {
    companion object {
        const val SHOP_DETAIL = "shop_detail"
        const val GOODS_LIST = "goods_list"
        const val ORDERING_PERSON = "ordering_person"
        const val IS_MARKET_TYPE = "is_market_type"
        const val ADV_ID = "adv_id"

        /**
         * Casting person to Serializable selects putExtra's Serializable overload. A null advId is
         * stored as a null extra under ADV_ID.
         */
        @JvmStatic
        fun buildIntent(
            context: Context?, shopDetail: ShopDetail, goodsList: ArrayList<Goods>,
            person: OrderingPersonBean, isMarketType: Boolean, advId: String?
        ): Intent {
            return Intent(context, ShopAdActivity::class.java).apply {
                putExtra(SHOP_DETAIL, shopDetail)
                putExtra(GOODS_LIST, goodsList)
                putExtra(ORDERING_PERSON, person as Serializable)
                putExtra(IS_MARKET_TYPE, isMarketType)
                putExtra(ADV_ID, advId)
            }
        }
    }
}
