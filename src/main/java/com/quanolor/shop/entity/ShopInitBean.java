/*
 * status stays a string beside a nested data block with link, title and description. With getters
 * only, every field is set by reflection-based parsing.
 */
package com.quanolor.shop.entity;

// reply of user_login_store_init
public class ShopInitBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String link;
        private String title;
        private String description;

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }
}
