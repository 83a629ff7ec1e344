/*
 * Opens the errand order rating screen with the order id under order_id; with a null activity
 * nothing is started.
 */
package com.dorronor.common.activity

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/** Rates an errand order. */
class RunOrderEvaluationActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startActivity(activity: Activity?, orderId: String?) {
            activity?.startActivity(Intent(activity, RunOrderEvaluationActivity::class.java).putExtra("order_id", orderId))
        }
    }
}
