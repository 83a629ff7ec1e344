package com.dorronor.common.utils

import java.text.DecimalFormat
import java.text.NumberFormat

/** Amounts as the screens show them: at most two decimals, no trailing zeros, e.g. 5, 12.5. */
object NumberFormatUtils {
    @JvmStatic
    fun getInstance(): NumberFormat = DecimalFormat("0.##")
}
