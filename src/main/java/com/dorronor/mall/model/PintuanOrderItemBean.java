package com.dorronor.mall.model;

import com.dorronor.common.model.CommonOrderItemBean;

/** A group-buy order of the user as mall/huodong/pintuan/order_items lists it. */
public class PintuanOrderItemBean extends CommonOrderItemBean {
    public String product_number;
}
