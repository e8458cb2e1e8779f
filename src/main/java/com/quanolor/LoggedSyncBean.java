/*
 * Holds a parsed sync reply: a need_bind_wechat string, a share block with title, link, image and
 * description, and a user block with is_bind_store_init and mobile_exist. Every field is a private
 * String or nested bean with only a getter. Values can therefore only be filled by
 * reflection-based parsing, and callers read each flag as text rather than as a boolean.
 */
package com.quanolor;

// data.last_data of logged_sync
public class LoggedSyncBean {

    private String need_bind_wechat;
    private ShareInfoBean share_info;
    private UserInfoBean user_info;

    public String getNeed_bind_wechat() {
        return need_bind_wechat;
    }

    public ShareInfoBean getShare_info() {
        return share_info;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public static class ShareInfoBean {
        private String title;
        private String link;
        private String image;
        private String description;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class UserInfoBean {
        private String is_bind_store_init;
        private String mobile_exist;

        public String getIs_bind_store_init() {
            return is_bind_store_init;
        }

        public String getMobile_exist() {
            return mobile_exist;
        }
    }
}
