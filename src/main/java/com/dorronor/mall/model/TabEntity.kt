/*
 * Adapts a plain title to the tab layout's CustomTabEntity, returning 0 for both icon resources.
 */
package com.dorronor.mall.model

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * 只有文字的标签页
 */
class TabEntity(private val title: String) : CustomTabEntity {
    override fun getTabTitle(): String = title

    override fun getTabSelectedIcon(): Int = 0

    override fun getTabUnselectedIcon(): Int = 0
}
