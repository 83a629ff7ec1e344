package com.dorronor.common.model

/** A server answer read only for its error code and message. */
class SharedResponse {
    var error: String? = null
    var message: String? = null
}
