package com.dorronor.waimai.fragment

import androidx.fragment.app.Fragment

/** A page of [com.dorronor.waimai.activity.LiveActivity]. */
abstract class LiveBaseFragment : Fragment()
