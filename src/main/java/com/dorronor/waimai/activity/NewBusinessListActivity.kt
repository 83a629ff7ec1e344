package com.dorronor.waimai.activity

import androidx.appcompat.app.AppCompatActivity

/** The takeaway shops of a category, opened with the extra "cate_id". */
class NewBusinessListActivity : AppCompatActivity()
