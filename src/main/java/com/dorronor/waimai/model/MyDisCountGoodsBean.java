/*
 * Plain holders for a discounted goods: its ids, photo, title, prices, discount label and its
 * shop's title.
 */
package com.dorronor.waimai.model;

/** Discounted takeaway goods (the "waimai_product" module). */
public class MyDisCountGoodsBean {

    public static class DiscountGoodsBean {
        public String shop_id;
        public String product_id;
        public String photo;
        public String title;
        public String price;
        public String oldprice;
        public String disclabel;
        /**
         * Starts as an empty shop, so for a goods built in code shop.title reads null instead of
         * shop being null.
         */
        public ShopBean shop = new ShopBean();

        public String getOldprice() {
            return oldprice;
        }
    }

    public static class ShopBean {
        public String title;
    }
}
