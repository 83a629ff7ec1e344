/*
 * Builds the launch intent for the group-buy detail screen, with the product id and optional share
 * and group ids as string extras under the three keys below.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The group-buy goods detail. */
class PintuanGoodsDetailsActivity : AppCompatActivity() {
    companion object {
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_SHAREID = "shareId"
        const val INTENT_PARAM_PINTUANID = "pintuanId"

        /**
         * Callable from Java as a static method; shareId and pintuanId may be left out, and a null
         * id is still written as an extra with a null value.
         */
        @JvmStatic
        fun buildIntent(context: Context, productId: String, shareId: String? = null, pintuanId: String? = null): Intent {
            return Intent(context, PintuanGoodsDetailsActivity::class.java).apply {
                putExtra(INTENT_PARAM_PRODUCTID, productId)
                putExtra(INTENT_PARAM_SHAREID, shareId)
                putExtra(INTENT_PARAM_PINTUANID, pintuanId)
            }
        }
    }
}
