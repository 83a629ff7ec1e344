package com.dorronor.waimai.model

/** One page of messages. */
class MessageListBean(val items: List<MessageBean>?)
