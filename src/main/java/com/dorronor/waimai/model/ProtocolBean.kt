package com.dorronor.waimai.model

/** The links of the user protocol and the privacy texts (`magic/protocol`). */
class ProtocolBean(val protocol: String?, val privacy_policy: String?, val privacy_protocol: String?)
