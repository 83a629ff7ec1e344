package com.dorronor.mall.model

/** A picture with the link it opens. */
data class PhotoInfoBean(val photo: String? = null, val link: String? = null)
