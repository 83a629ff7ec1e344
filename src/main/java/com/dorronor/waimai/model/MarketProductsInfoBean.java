package com.dorronor.waimai.model;

import com.dorronor.common.model.Data_WaiMai_ShopDetail;

import java.io.Serializable;
import java.util.List;

/** A sub-category of a shop's category with its products (`client/waimai/shop/loadproduct`). */
public class MarketProductsInfoBean implements Serializable {
    public String cate_id;
    public String parent_id;
    public String title;
    public String shop_id;
    public List<Data_WaiMai_ShopDetail.DetailEntity> products;
}
