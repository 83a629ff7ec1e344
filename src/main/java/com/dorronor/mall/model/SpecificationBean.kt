/*
 * Models a product's specification groups and their options.
 */
package com.dorronor.mall.model

/**
 * 规格组，如颜色；specifications 为该组的可选项
 */
class SpecificationBean(val title: String = "", val specifications: List<SpecificationInfo> = listOf()) {
    /**
     * Starts null and holds the option chosen in this group; both it and each option's enable flag
     * can change after building.
     */
    var selectedSpecifications: SpecificationInfo? = null
    val specificationsTitle: String
        get() = title

    /**
     * 规格项；库存名 stock_name 由各组所选项的 uniqueId 以 "_" 连接而成
     */
    class SpecificationInfo(val attr_value_id: String = "", val title: String = "") {
        var specificationsEnable: Boolean = true
        val uniqueId: String
            get() = attr_value_id
    }
}
