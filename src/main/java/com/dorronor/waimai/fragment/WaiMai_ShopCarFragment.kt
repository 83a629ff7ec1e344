package com.dorronor.waimai.fragment

import androidx.fragment.app.Fragment

/** The takeaway cart page (page "other" of ContainerActivity). */
class WaiMai_ShopCarFragment : Fragment()
