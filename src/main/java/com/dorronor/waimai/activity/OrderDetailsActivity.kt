package com.dorronor.waimai.activity

import androidx.appcompat.app.AppCompatActivity

/** The details of a takeaway order (AMap build). */
class OrderDetailsActivity : AppCompatActivity() {
    companion object {
        const val ORDER_ID = "order_id"
    }
}
