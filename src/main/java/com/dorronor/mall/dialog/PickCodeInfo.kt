package com.dorronor.mall.dialog

/** What the pick-up / consumption code dialog shows; [isSelfOtc] marks a self pick-up order. */
data class PickCodeInfo(
    val goodsName: String?,
    val number: Int,
    val shopName: String?,
    val endDate: Long,
    val codeId: String?,
    val isSelfOtc: Boolean
)
