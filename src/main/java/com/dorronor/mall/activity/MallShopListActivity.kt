package com.dorronor.mall.activity

import androidx.appcompat.app.AppCompatActivity

/** The mall's shops of a category, opened with the extra "cateId". */
class MallShopListActivity : AppCompatActivity()
