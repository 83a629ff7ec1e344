package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** A takeaway shop's page; started with its id, and the goods to show first when one was tapped. */
class ShopActivity : AppCompatActivity() {
    companion object {
        const val SHOP_ID = "shop_id"
        /** The products (ArrayList<ProductModle>) of an order placed again. */
        const val ORDER_AGAIN = "order_again"
        const val PRODUCT_ID = "product_id"

        @JvmStatic
        fun buildSelectProductIntent(context: Context, shopId: String?, productId: String?): Intent {
            return Intent(context, ShopActivity::class.java).apply {
                putExtra(SHOP_ID, shopId)
                putExtra(PRODUCT_ID, productId)
            }
        }
    }
}
