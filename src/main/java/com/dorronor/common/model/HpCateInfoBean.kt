/*
 * A top-level life category: its title and its sub-categories, with child empty by default.
 */
package com.dorronor.common.model

/**
 * 生活一级分类与其二级分类
 */
data class HpCateInfoBean(
    val title: String? = null,
    val child: List<HpSubCateInfoBean> = emptyList()
) {
    class HpSubCateInfoBean {
        var cate_id: String = ""
        var parent_id: String? = null
        var title: String? = null
    }
}
