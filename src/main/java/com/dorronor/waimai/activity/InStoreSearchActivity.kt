package com.dorronor.waimai.activity

import androidx.appcompat.app.AppCompatActivity

/** The search inside a takeaway shop. */
class InStoreSearchActivity : AppCompatActivity() {
    companion object {
        /** EventBus message: the cart changed. */
        const val REFRESH_GOODS = "search_refresh_goods"
    }
}
