/*
 * Referrer details from get_referer_info: four strings with getters only, filled when
 * ReferencesPresenter parses the reply data with Gson.
 */
package com.quanolor.me.entity;

/**
 * 推荐人信息
 */
public class ReferencesBean {

    private String headimgurl;
    private String nickname;
    private String name;
    private String mobile;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
