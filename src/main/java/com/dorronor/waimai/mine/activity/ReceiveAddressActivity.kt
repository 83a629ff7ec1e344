package com.dorronor.waimai.mine.activity

import androidx.appcompat.app.AppCompatActivity

/** The user's delivery addresses, opened with the extra "is_mine" from the user centre. */
class ReceiveAddressActivity : AppCompatActivity()
