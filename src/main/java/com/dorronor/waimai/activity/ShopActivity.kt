package com.dorronor.waimai.activity

import androidx.appcompat.app.AppCompatActivity

/** A takeaway shop's page. */
class ShopActivity : AppCompatActivity() {
    companion object {
        const val SHOP_ID = "shop_id"
        /** The products (ArrayList<ProductModle>) of an order placed again. */
        const val ORDER_AGAIN = "order_again"
    }
}
