package com.dorronor.common.widget

/** The direction of the line a [LineDrawbale] draws. */
enum class Orientation {
    VERTICAL, HORIZONTAL
}
