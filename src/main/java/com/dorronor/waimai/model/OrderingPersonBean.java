package com.dorronor.waimai.model;

import java.io.Serializable;

/** Who orders in a shared (multi-person) order; each person has a cart of their own. */
public class OrderingPersonBean implements Serializable {
    public String orderingPersonId = "";
}
