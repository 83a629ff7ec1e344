/*
 * Writes info-level log lines, all under one fixed tag.
 */
package com.dorronor.common.utils

import android.util.Log

object LogUtil {
    private const val TAG = "waimai"

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
