package com.dorronor.waimai.model;

import java.io.Serializable;

/**
 * A message: a system message (title, content, is_read "1" when read) or a chat message about an
 * order (shop_title, content_format, dateline_label, shop_logo, order_id). dateline is in seconds.
 */
public class MessageBean implements Serializable {
    private String message_id;
    private String title;
    private String content;
    private String dateline;
    private String is_read;
    private String order_id;
    private String shop_title;
    private String shop_logo;
    private String content_format;
    private String dateline_label;

    public String getMessage_id() {
        return message_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDateline() {
        return dateline;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getContent_format() {
        return content_format;
    }

    public String getDateline_label() {
        return dateline_label;
    }
}
