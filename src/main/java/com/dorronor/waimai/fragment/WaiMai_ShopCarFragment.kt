package com.dorronor.waimai.fragment

import androidx.fragment.app.Fragment

/** The takeaway cart page, page "other" of ContainerActivity; a destination the code only names. */
class WaiMai_ShopCarFragment : Fragment()
