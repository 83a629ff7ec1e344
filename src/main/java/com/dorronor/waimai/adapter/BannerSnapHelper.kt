package com.dorronor.waimai.adapter

import androidx.recyclerview.widget.PagerSnapHelper

/** Settles a banner list on one whole banner. */
class BannerSnapHelper : PagerSnapHelper()
