package com.dorronor.waimai.activity

import androidx.appcompat.app.AppCompatActivity

/** The takeaway search (opened from the home page's search box of type "waimai"). */
class NewSearchActivity : AppCompatActivity()
