package com.dorronor.waimai.model

/** The message summary: order and other messages (latest first), and the latest notice. */
class MyMessageBean(val order_msg: MsgGroup, val other_msg: MsgGroup, val notice_msg: NoticeGroup) {
    /** read_count is the number of unread messages. */
    class MsgGroup(val read_count: String?, val msg: List<Msg>?)

    class Msg(val content: String?, val dateline: String?)

    class NoticeGroup(val read_count: String?, val msg: Notice)

    class Notice(val title: String?, val dateline: String?)
}
