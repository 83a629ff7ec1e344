package com.dorronor.mall.activity

import androidx.appcompat.app.AppCompatActivity

/** A mall shop's page; started with the extra "shopId". */
class YellowPageActivity : AppCompatActivity()
