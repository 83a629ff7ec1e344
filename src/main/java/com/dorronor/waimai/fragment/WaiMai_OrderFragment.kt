package com.dorronor.waimai.fragment

import androidx.fragment.app.Fragment

/** The takeaway orders page. */
class WaiMai_OrderFragment : Fragment()
