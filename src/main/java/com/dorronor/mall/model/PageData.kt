package com.dorronor.mall.model

/** One page of a list: its number and its rows. */
class PageData<T>(val page: Int, val data: T?)
