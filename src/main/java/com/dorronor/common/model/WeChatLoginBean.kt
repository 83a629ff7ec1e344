package com.dorronor.common.model

/** What the WeChat sign-in hands back, kept for the bind step. */
class WeChatLoginBean {
    var openid: String? = null
    var unionid: String? = null
    var name: String? = null
    var imageUrl: String? = null
}
