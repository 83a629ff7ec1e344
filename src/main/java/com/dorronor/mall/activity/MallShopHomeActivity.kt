package com.dorronor.mall.activity

import androidx.appcompat.app.AppCompatActivity

/** A mall shop's home page, started with the extra "shopId". */
class MallShopHomeActivity : AppCompatActivity()
