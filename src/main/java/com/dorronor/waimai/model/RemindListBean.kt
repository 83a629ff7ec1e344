package com.dorronor.waimai.model

/** The reply of `client/waimai/remind/items`: the user's meal reminders. */
class RemindListBean(val data: DataBean?) {
    class DataBean(val items: List<RemindBean>?) {
        /** remind_week holds days "0" (Sunday) to "6"; status "1" is switched on. */
        class RemindBean(
            val remind_id: String?,
            val remind_time: String?,
            val remind_week: List<String>,
            val status: String?
        )
    }
}
