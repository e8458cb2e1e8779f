/*
 * Every field, my_invite_num included, is a String with only a getter, so values come from
 * reflection-based parsing and each stays null until parsing sets it.
 */
package com.quanolor.me.entity;

/**
 * 邀请好友数据
 */
public class InviteData {

    private String my_invite_num;
    private String title;
    private String invite_qrcode;
    private String link;

    public String getMy_invite_num() {
        return my_invite_num;
    }

    public String getTitle() {
        return title;
    }

    public String getInvite_qrcode() {
        return invite_qrcode;
    }

    public String getLink() {
        return link;
    }
}
