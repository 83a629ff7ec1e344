/*
 * Holds one optional url string, null by default.
 */
package com.dorronor.mall.model

class CutPriceBean(val url: String? = null)
