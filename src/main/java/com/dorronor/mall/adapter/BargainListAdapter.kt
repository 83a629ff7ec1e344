package com.dorronor.mall.adapter

import android.content.Context
import com.dorronor.mall.model.BargainItemBean

/** The user's bargains. */
class BargainListAdapter(context: Context) : AbsOrderListAdapter<BargainItemBean>(context)
