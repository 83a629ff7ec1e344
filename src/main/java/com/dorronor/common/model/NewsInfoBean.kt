/*
 * A news item as listed: kind, source, title, view and comment counts, and thumbnail.
 */
package com.dorronor.common.model

data class NewsInfoBean(
    val type: String? = null,
    val from: String? = null,
    val title: String? = null,
    val views: String? = null,
    val comments: String? = null,
    val thumb: String? = null
)
