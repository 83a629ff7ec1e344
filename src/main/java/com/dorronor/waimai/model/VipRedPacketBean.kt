package com.dorronor.waimai.model

import com.google.gson.annotations.SerializedName

/** A shop's VIP red packets: is_bought "1" when the user holds the membership package. */
class VipRedPacketBean(
    val is_bought: String?,
    val hongbao: List<RedPacketBean>?,
    @SerializedName("package") val packageX: PacketBean?
) {
    /** shop_id is set once the packet has been upgraded into this shop's packet. */
    class RedPacketBean(
        val hongbao_id: String?,
        val amount: String?,
        val min_amount: String?,
        val title: String?,
        val limit_time_label: String?,
        val shop_id: String?
    )

    /** The membership package on sale: its price, its packets and the page that sells it. */
    class PacketBean(
        val link: String?,
        val hongbao_amount: String?,
        val limit: String?,
        val hongbao: Hongbao?,
        val amount: String?
    ) {
        class Hongbao(val amount: String?)
    }
}
