/*
 * Model of a takeaway product. detail holds the product fields, mostly strings; specs gives each
 * spec its own price and stock, and specification lists the attribute choices. Both lists start
 * empty, so an object built without them has empty lists, not null. Every class is Serializable,
 * so a product can be put in an Intent or Bundle as one object.
 */
package com.dorronor.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A takeaway product as the server gives it (`data` of `client/waimai/shop/product`). */
public class Data_WaiMai_ShopDetail implements Serializable {
    public DetailEntity detail;

    public static class DetailEntity implements Serializable {
        public String product_id;
        public String shop_id;
        public String cate_id;
        public String cat_id;
        public String cate_str;
        public String title;
        public String photo;
        public String price;
        public String oldprice;
        public String package_price;
        public String unit;
        public String sales;
        public String good;
        public String intro;
        /** The stock. */
        public int sale_sku;
        public String start_selling;
        public String is_spec;
        public String is_must;
        public String is_discount;
        public String is_half;
        public String halflabel;
        public String chucan_time_label;
        public List<SpecsEntity> specs = new ArrayList<>();
        public List<SpecificationEntity> specification = new ArrayList<>();

        /** One spec (size, ...) with its own price and stock. */
        public static class SpecsEntity implements Serializable {
            public String spec_id;
            public String spec_name;
            public String spec_photo;
            public String price;
            public String oldprice;
            public String diffprice;
            public String package_price;
            /**
             * Per-spec stock, held as an int like the product's sale_sku, so an unset value reads
             * as 0.
             */
            public int sale_sku;
            public String start_selling;
            public String is_discount;
        }

        /** An attribute (temperature, sugar, ...) and the values to choose from. */
        public static class SpecificationEntity implements Serializable {
            public String key;
            public List<String> val = new ArrayList<>();
        }
    }
}
