/*
 * An activity with no behaviour of its own that only holds the ADD constant.
 */
package com.dorronor.waimai.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * 添加收货地址（extra "type" = ADD）
 */
class AddAddressActivity : AppCompatActivity() {
    companion object {
        const val ADD = "add"
    }
}
