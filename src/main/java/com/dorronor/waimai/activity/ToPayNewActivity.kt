package com.dorronor.waimai.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Pays a takeaway or errand order. Billing stand-in: there is no payment service here, so a
 * payment always answers unpaid (the screen closes at once with RESULT_CANCELED).
 */
class ToPayNewActivity : AppCompatActivity() {
    companion object {
        const val MONEY = "money"
        const val ORDER_ID = "order_id"
        const val FROM = "from"
        const val TO_WAIMAI = 1
        const val TO_PAOTUI = 2

        @JvmStatic
        fun startActivity(activity: Activity?, orderId: String?, money: Double, from: Int) {
            activity?.startActivity(Intent(activity, ToPayNewActivity::class.java)
                .putExtra(ORDER_ID, orderId)
                .putExtra(MONEY, money)
                .putExtra(FROM, from))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
