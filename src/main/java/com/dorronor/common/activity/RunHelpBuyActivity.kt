/*
 * Builds the intent for the buy-for-me errand screen. The buy and receive addresses, xiaofei, the
 * isAgain flag and the order id go in as extras under fixed keys, with the order id under
 * order_id.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The "buy for me" errand screen; an errand order is placed again from here. */
class RunHelpBuyActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun generateIntent(activity: Activity?, buyAddress: String?, receiveAddress: String?, xiaofei: String?,
                           isAgain: Boolean, orderId: String?): Intent {
            return Intent(activity, RunHelpBuyActivity::class.java)
                .putExtra("buyAddress", buyAddress)
                .putExtra("receiveAddress", receiveAddress)
                .putExtra("xiaofei", xiaofei)
                .putExtra("isAgain", isAgain)
                .putExtra("order_id", orderId)
        }
    }
}
