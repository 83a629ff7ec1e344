package com.dorronor.mall.adapter

import android.content.Context
import com.dorronor.mall.model.PintuanOrderItemBean

/** The user's group-buy orders. */
class PintuanListAdapter(context: Context) : AbsOrderListAdapter<PintuanOrderItemBean>(context)
