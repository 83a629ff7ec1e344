package com.dorronor.waimai.model

/** The functions of the "mine" page, as the server lists them. */
class MineFunctionBean {
    var functions: List<Functions> = ArrayList()

    class Functions {
        var photo: String? = null
        var title: String? = null
        var intro: String? = null
        var phone: String? = null
        /** "kefu" dials [phone], "order_reminder" opens the meal reminders; others open [link]. */
        var type: String? = null
        var link: String? = null
    }
}
