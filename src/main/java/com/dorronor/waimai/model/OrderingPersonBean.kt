package com.dorronor.waimai.model

import java.io.Serializable

/** Who orders at a shop (one person, or one of a group ordering together). */
class OrderingPersonBean : Serializable
