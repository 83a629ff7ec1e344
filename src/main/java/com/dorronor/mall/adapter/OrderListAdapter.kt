package com.dorronor.mall.adapter

import android.content.Context
import com.dorronor.common.model.CommonOrderItemBean

/** The user's mall orders of one status. */
class OrderListAdapter(context: Context) : AbsOrderListAdapter<CommonOrderItemBean>(context)
