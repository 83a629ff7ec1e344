package com.dorronor.common.model;

import com.dorronor.waimai.model.MarketProductsInfoBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A takeaway shop's detail (`client/waimai/shop/detail`): its page and its info card. */
public class ShopDetail implements Serializable {
    public String shop_id;
    public String title;
    public ShopCouponEntity shop_coupon;
    public ShopRedPacketBean member_hongbao;
    public List<HuodongEntity> huodong;
    /** "1" when the freight is reduced to reduceEd_freight. */
    public String is_reduce_pei;
    public String freight;
    public String reduceEd_freight;
    public String min_amount;
    public String pei_time;
    public List<PsTimeEntity> ps_time;
    /** The shop's announcement (the key is spelt so). */
    public String delcare;
    public String logo;
    /** The shop's recommended goods ("店铺招牌"). */
    public ItemsEntity tj_items;
    /** The categories, in order; the page shows one category at a time. */
    public List<ItemsEntity> items = new ArrayList<>();
    /** The first category's sub-categories with their goods. */
    public List<MarketProductsInfoBean> firstgroup_items;
    public List<AdBean> advs;

    public static class ItemsEntity implements Serializable {
        public String cate_id;
        public String shop_id;
        public String title;
        public List<Data_WaiMai_ShopDetail.DetailEntity> products = new ArrayList<>();
    }

    /** A banner: type "1" opens the shop's own ad page, others their link. */
    public static class AdBean implements Serializable {
        public String adv_id;
        public String type;
        public String thumb;
        public String link;
    }

    public static class ShopCouponEntity implements Serializable {
        public String title;
        public List<CouponEntity> items;

        /** receive_status "0" while the user can still claim it. */
        public static class CouponEntity implements Serializable {
            public String coupon_id;
            public String coupon_amount;
            public String order_amount;
            public String title;
            public String receive_status;
        }
    }

    public static class ShopRedPacketBean implements Serializable {
        public String title;
        public String desc;
        public String hongbao_amount;
        /** "1" when claimed. */
        public String status;
    }

    public static class HuodongEntity implements Serializable {
        public String word;
        public String color;
        public String title;
    }

    public static class PsTimeEntity implements Serializable {
        public String stime;
        public String ltime;
    }
}
