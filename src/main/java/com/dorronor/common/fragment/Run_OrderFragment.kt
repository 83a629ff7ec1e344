package com.dorronor.common.fragment

import androidx.fragment.app.Fragment

/** The errand orders page. */
class Run_OrderFragment : Fragment()
