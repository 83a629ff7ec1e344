package com.dorronor.mall.model

/** The micro page's "background" module: a colour without '#' and/or a picture. */
data class HpBackgroundBean(val background_color: String? = null, val background: String? = null)
