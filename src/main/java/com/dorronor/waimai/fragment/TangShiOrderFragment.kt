package com.dorronor.waimai.fragment

import androidx.fragment.app.Fragment

/** The dine-in orders page. */
class TangShiOrderFragment : Fragment()
