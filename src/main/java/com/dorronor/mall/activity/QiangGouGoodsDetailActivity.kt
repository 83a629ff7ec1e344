/*
 * Builds the launch intent for the rush-buy detail screen, with the product id and an optional
 * share id as string extras.
 */
package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The rush-buy goods detail. */
class QiangGouGoodsDetailActivity : AppCompatActivity() {
    companion object {
        const val INTENT_PARAM_PRODUCTID = "productId"
        const val INTENT_PARAM_SHAREID = "shareId"

        /**
         * Callable from Java as a static method; when shareId is left out it is written as a null
         * extra.
         */
        @JvmStatic
        fun buildIntent(context: Context, productId: String, shareId: String? = null): Intent {
            return Intent(context, QiangGouGoodsDetailActivity::class.java).apply {
                putExtra(INTENT_PARAM_PRODUCTID, productId)
                putExtra(INTENT_PARAM_SHAREID, shareId)
            }
        }
    }
}
