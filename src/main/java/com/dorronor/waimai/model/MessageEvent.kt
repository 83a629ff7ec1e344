package com.dorronor.waimai.model

/** An EventBus message, e.g. ShopActivity.REFRESH_COMMODITY. */
class MessageEvent(val message: String)
