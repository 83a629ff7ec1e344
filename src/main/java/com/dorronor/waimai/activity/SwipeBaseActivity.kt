package com.dorronor.waimai.activity

/** Base of the message screens: the same contract as [BaseActivity], initView() then initData(). */
abstract class SwipeBaseActivity : BaseActivity()
