/*
 * Builds the intent that opens the order screen, carrying the goods' product and stock ids and the
 * count under the extras "product_id", "stock_id" and "count".
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Places a mall order for a goods' stock. */
class OrderSubmitActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun buildIntent(context: Context, productId: String?, stockId: String?, count: Int): Intent {
            return Intent(context, OrderSubmitActivity::class.java)
                .putExtra("product_id", productId)
                .putExtra("stock_id", stockId)
                .putExtra("count", count)
        }
    }
}
