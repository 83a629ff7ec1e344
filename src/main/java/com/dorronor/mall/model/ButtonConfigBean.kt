package com.dorronor.mall.model

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** How an order row shows one of its buttons; a tap sends [buttonKey] as the action. */
class ButtonConfigBean(
    val buttonKey: String,
    @StringRes val textRes: Int,
    @ColorRes val colorRes: Int,
    @DrawableRes val backgroundRes: Int
)
