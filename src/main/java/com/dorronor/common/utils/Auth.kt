package com.dorronor.common.utils

import android.text.TextUtils

/** The login state: logged in while [Api.TOKEN] holds the token that the login stored. */
object Auth {
    @JvmStatic
    fun hasLogin(): Boolean = !TextUtils.isEmpty(Api.TOKEN)
}
