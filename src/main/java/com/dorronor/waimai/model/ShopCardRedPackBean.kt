package com.dorronor.waimai.model

/** The reply of `client/member/hongbaopackage/getShopHongbao`. */
class ShopCardRedPackBean(val data: VipRedPacketBean?)
