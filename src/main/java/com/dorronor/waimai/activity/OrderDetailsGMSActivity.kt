package com.dorronor.waimai.activity

import androidx.appcompat.app.AppCompatActivity

/** The details of a takeaway order (Google Maps build), started with [OrderDetailsActivity.ORDER_ID]. */
class OrderDetailsGMSActivity : AppCompatActivity()
