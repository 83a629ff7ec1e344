package com.dorronor.mall.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Pays a mall order. Billing stand-in: there is no payment service here, so a payment always
 * answers unpaid (the screen closes at once with RESULT_CANCELED).
 */
class MallPayActivity : AppCompatActivity() {
    companion object {
        const val ORDER_ID = "order_id"
        const val AMOUNT = "amount"
        const val END_PAY_TIME = "endPayTime"

        @JvmStatic
        fun buildIntent(context: Context, orderId: String, amount: Double, endPayTime: Long): Intent {
            return Intent(context, MallPayActivity::class.java)
                .putExtra(ORDER_ID, orderId)
                .putExtra(AMOUNT, amount)
                .putExtra(END_PAY_TIME, endPayTime)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
