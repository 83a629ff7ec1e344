package com.dorronor.waimai.widget

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /** An epoch time in milliseconds as day and time, e.g. "03月05日 14:30". */
    @JvmStatic
    fun formatForDayAndTime(time: Long): String = SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(Date(time))
}
