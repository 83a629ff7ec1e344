package com.dorronor.common.model

/** The logged-in user, as the login calls answer it; kept in Hawk under `"user"`. */
class Data {
    var uid: String? = null
    var mobile: String? = null
    var token: String? = null
}
