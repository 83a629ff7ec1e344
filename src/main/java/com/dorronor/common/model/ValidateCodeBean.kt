package com.dorronor.common.model

/** The answer of `magic/sendsms`: [sms_code] "1" when an image code must be entered first. */
class ValidateCodeBean(val sms_code: String?)
