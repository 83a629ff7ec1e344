/*
 * A tag shown on a life post: its color string and title.
 */
package com.dorronor.common.model

class TagInfoBean {
    var color: String? = null
    var title: String? = null
}
