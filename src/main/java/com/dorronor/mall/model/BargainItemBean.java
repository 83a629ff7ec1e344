package com.dorronor.mall.model;

import com.dorronor.common.model.CommonOrderItemBean;

/** A bargain ("cut") of the user as mall/huodong/cut/cut_items lists it, with the goods to order once it succeeds. */
public class BargainItemBean extends CommonOrderItemBean {
    public String product_id;
    public String stock_id;
}
