package com.dorronor.mall.model

/**
 * The "shop" module: from "all" lists the mall's shops (the page's "mall" list), any other value
 * the takeaway shops (its "waimai" list). tablist are the sort menu's entries, defaultx the index
 * of the one chosen at first, youhui "1" shows the shops' offers.
 */
data class HpShopBean(
    val title: String? = null,
    val from: String = "all",
    val tablist: List<TabBean> = emptyList(),
    val defaultx: String = "0",
    val youhui: String = "1"
) {
    /** orderby: "juli" nearest first, "score" best rated first, "views" most visited first, else as given. */
    data class TabBean(val title: String = "", val orderby: String = "")
}
