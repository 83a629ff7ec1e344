package com.dorronor.mall.viewmodel

/** What a list screen shows: loading, its content, an error or the empty view. */
enum class ViewState {
    STATE_LOADING, STATE_CONTENT, STATE_ERROR, STATE_EMPTY
}
