/*
 * Shows a ShopHomeItemsFragment filling the screen's content area, passing on the intent's
 * "shopId" and an empty "cateId".
 */
package com.dorronor.mall.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dorronor.mall.fragment.ShopHomeItemsFragment

/**
 * 商城店铺首页（extra "shopId"）：店铺的全部商品
 */
class MallShopHomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a first creation: after a recreation the fragment manager restores the fragment,
        // and adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ShopHomeItemsFragment().apply {
                    arguments = Bundle().apply {
                        putString("shopId", intent.getStringExtra("shopId"))
                        putString("cateId", "")
                    }
                })
                .commit()
        }
    }
}
