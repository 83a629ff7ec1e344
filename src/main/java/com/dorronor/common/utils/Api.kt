package com.dorronor.common.utils

/**
 * The server's addresses and the values that the app keeps for the session.
 * [BASE_URL] is a setting: the system property `waimai.api`, which points at the API server on
 * this machine unless it is set otherwise.
 */
object Api {
    /** Every call posts here, with its path in the form field `API`. */
    @JvmField
    var BASE_URL: String = System.getProperty("waimai.api", "http://127.0.0.1:8765/")

    /** Links that start with this are the app's own routes (see [JHRoute]). */
    @JvmField
    var ROUTE_URL: String = BASE_URL + "route/"

    /** The logged-in user's token; null or empty when logged out. */
    @JvmField
    var TOKEN: String? = null

    const val GAODE = "gaode"
    const val GOOGLE = "google"

    @JvmField
    var protocol: String? = null

    @JvmField
    var privacy_policy: String? = null

    @JvmField
    var privacy_protocol: String? = null
}
