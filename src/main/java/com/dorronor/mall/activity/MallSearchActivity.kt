package com.dorronor.mall.activity

import androidx.appcompat.app.AppCompatActivity

/** The mall's goods search (opened from the search boxes). */
class MallSearchActivity : AppCompatActivity()
