package com.dorronor.common.model;

import java.io.Serializable;

/** A product of a takeaway order. */
public class ProductModle implements Serializable {
    public String product_id;
    public String product_name;
    /** How many the order had. */
    public String product_number;
    /** Above 0 when the product was an add-on bought at a special price. */
    public String huangou_id;
}
