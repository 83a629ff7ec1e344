/*
 * Opens the errand order details screen with the order id under the extra key order_id; with a
 * null activity nothing is started.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** The details of an errand order. */
class RunOrderDetailsActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startActivity(activity: Activity?, orderId: String) {
            activity?.startActivity(Intent(activity, RunOrderDetailsActivity::class.java).putExtra("order_id", orderId))
        }
    }
}
