package com.dorronor.waimai.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.waimai.model.OrderingPersonBean

/** The shop page, opened with the shop's id. */
class ShopActivity : AppCompatActivity() {
    companion object {
        const val SHOP_ID = "shop_id"

        @JvmStatic
        fun buildMultiPersonOrderingIntent(context: Context, shopId: String, person: OrderingPersonBean): Intent =
            Intent(context, ShopActivity::class.java).putExtra(SHOP_ID, shopId).putExtra("person", person)
    }
}
