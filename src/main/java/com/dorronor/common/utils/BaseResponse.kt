package com.dorronor.common.utils

/** The server's answer: `error` "0" on success, else its code and `message`. */
class BaseResponse<T>(val error: String?, val message: String?, val data: T)
