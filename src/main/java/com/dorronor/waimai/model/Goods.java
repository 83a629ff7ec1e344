/*
 * A plain serializable holder for one goods: shop and category ids, names, prices kept as strings
 * and flags as the server sends them, plus productsEntity for its detail and cateNodeInfo for
 * group heads. Being Serializable lets it travel as an Intent extra, as the activity builders
 * above pass it.
 */
package com.dorronor.waimai.model;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;

import java.io.Serializable;

/**
 * A goods row of a shop and an entry of the cart. A spec goods has product_id "product:spec".
 * A group's head row carries only cateNodeInfo.
 */
public class Goods implements Serializable {
    public Data_WaiMai_ShopDetail.DetailEntity productsEntity;
    public CateNodeInfo cateNodeInfo;
    public String product_id;
    public String productId;
    public String spec_id;
    /**
     * specName and unit start empty rather than null, so they read as empty text until set.
     */
    public String specName = "";
    public String shop_id;
    public String shop_name;
    public String cate_id;
    public String cat_id;
    public String typeId;
    public String title;
    public String name;
    public String logo;
    public String unit = "";
    public String price;
    public String oldprice;
    public String diffprice;
    public String pagePrice;
    public int sale_sku;
    public String start_selling;
    public String is_spec;
    public String is_must;
    public String is_discount;
    public String is_half;
    public String halflabel;
    public String chucan_time_label;

    public Goods() {
    }

    /**
     * Sets only these four fields; every other field stays null or zero.
     */
    public Goods(Data_WaiMai_ShopDetail.DetailEntity productsEntity, String product_id, String title, int sale_sku) {
        this.productsEntity = productsEntity;
        this.product_id = product_id;
        this.title = title;
        this.sale_sku = sale_sku;
    }
}
