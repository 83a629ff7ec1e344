package com.dorronor.waimai.mine.fragment

import androidx.fragment.app.Fragment

/** The "mine" page (page "ucenter" of ContainerActivity). */
class NewMineFragment : Fragment()
