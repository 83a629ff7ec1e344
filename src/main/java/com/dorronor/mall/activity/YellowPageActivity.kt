package com.dorronor.mall.activity

import androidx.appcompat.app.AppCompatActivity

/** A shop's yellow-page entry, opened with the extra "shopId". */
class YellowPageActivity : AppCompatActivity()
