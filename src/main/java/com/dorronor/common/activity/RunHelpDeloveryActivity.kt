/*
 * Builds the intent for the deliver-for-me errand screen. The send and receive addresses, goods
 * type and weight, xiaofei, the isAgain flag and the order id go in as extras under fixed keys.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The "deliver for me" errand screen; an errand order is placed again from here. */
class RunHelpDeloveryActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun generateIntent(activity: Activity?, sendAddress: String?, receiveAddress: String?, goodsType: String?,
                           goodsWeight: String?, xiaofei: String?, isAgain: Boolean, orderId: String?): Intent {
            // The caller starts this intent itself; a null argument is stored as a null extra
            // under its key.
            return Intent(activity, RunHelpDeloveryActivity::class.java)
                .putExtra("sendAddress", sendAddress)
                .putExtra("receiveAddress", receiveAddress)
                .putExtra("goodsType", goodsType)
                .putExtra("goodsWeight", goodsWeight)
                .putExtra("xiaofei", xiaofei)
                .putExtra("isAgain", isAgain)
                .putExtra("order_id", orderId)
        }
    }
}
