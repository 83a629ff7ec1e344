package com.dorronor.waimai.home.fragment

/** Asks a list of the home page to bind its items again. */
interface UpdateListListener {
    fun onUpdateList()
}
