package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.waimai.model.OrderingPersonBean

/** A takeaway shop's page. */
class ShopActivity : AppCompatActivity() {
    companion object {
        const val SHOP_ID = "shop_id"
        /** The products (ArrayList<ProductModle>) of an order placed again. */
        const val ORDER_AGAIN = "order_again"

        @JvmStatic
        fun buildMultiPersonOrderingIntent(context: Context, shopId: String, person: OrderingPersonBean): Intent =
            Intent(context, ShopActivity::class.java).putExtra(SHOP_ID, shopId).putExtra("person", person)
    }
}
