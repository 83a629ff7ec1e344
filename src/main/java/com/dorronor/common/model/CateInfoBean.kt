/*
 * A category as listed in NewsComponent: its id, empty by default, and its title.
 */
package com.dorronor.common.model

data class CateInfoBean(val cate_id: String = "", val title: String? = null)
