package com.dorronor.mall.model

/** The "barrage" module: whether the buyer's face shows beside the order text. */
data class HpBarrageBean(val show_face: String? = null)
