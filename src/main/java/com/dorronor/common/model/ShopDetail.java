package com.dorronor.common.model;

import java.io.Serializable;
import java.util.List;

/** A takeaway shop's detail, as the shop info card reads it. */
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
