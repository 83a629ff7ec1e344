package com.dorronor.common.model;

import java.util.List;
import java.util.Map;

/**
 * One order of the user's combined order list (client/order/index); {@link #getType()} tells the
 * kind: "waimai", "paotui", "mall" or "dinein". Filled by Gson; the names are the server's keys.
 */
public class CommonOrderItemBean {
    private String type;
    public String order_id;
    public String order_status;
    public String status_label;
    public String pay_status;
    public String amount;
    public String need_pay;
    public String pei_amount;
    public String pei_type;
    public String from;
    public String link;
    public String refund_url;
    public String phone;
    public String shop_id;
    public String shop_logo;
    public String shop_title;
    public String comment_id;
    public String time;
    public String dateline;
    public String pay_ltime;
    public String pay_end_time;
    public String spend_number;
    public String jifen_total;
    public String product_name;
    public String product_photo;
    public String product_type;
    public String product_price;
    public String number;
    public String stock_name;
    public String pick_code;
    public String pick_end_time;
    public String group_diff;
    /** Button key to "1" (shown) or "0". */
    public Map<String, String> button;
    public LinkUrls link_urls;
    public List<ProductsBean> products;
    /** When the payment closes, in ms; set by the row that shows the pay countdown. */
    public long endPayTime;

    public String getType() {
        return type;
    }

    public static class LinkUrls {
        public String order_detail;
        public String pingjia;
        public String cha_pingjia;
        public String tuikuan;
        public String tuikuan_info;
        public String cut_detail;
        public String pintuan_share;
    }

    /** One group of products of a takeaway order. */
    public static class ProductsBean {
        public List<ProductModle> product;
    }
}
