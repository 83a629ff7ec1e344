package com.dorronor.common.model

/**
 * 收货地址
 */
class AddressBean(
    val addr_id: String = "",
    val contact: String = "",
    val mobile: String = "",
    val addr: String = "",
    val house: String = "",
    val lat: String = "",
    val lng: String = ""
)
