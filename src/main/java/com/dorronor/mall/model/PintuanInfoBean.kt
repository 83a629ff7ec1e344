/*
 * Groups PintuanGroupInfo, one group-buy group with its leader's name, member faces, size, joined
 * count and end time.
 */
package com.dorronor.mall.model

class PintuanInfoBean {
    /**
     * 一个拼团：number 成团人数，count 已参与人数，end_time 结束时间（秒），face 已参与者头像
     */
    class PintuanGroupInfo(
        val commander_name: String = "",
        val face: List<String> = listOf(),
        val number: String = "",
        val count: String = "",
        val end_time: String = ""
    )
}
