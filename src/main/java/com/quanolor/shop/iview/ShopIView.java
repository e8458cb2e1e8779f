/*
 * Callbacks through which ShopPresenter hands the parsed response of each shop request to the
 * screen, along with the toast it uses for errors.
 */
package com.quanolor.shop.iview;

import com.quanolor.LoggedSyncBean;
import com.quanolor.base.IBaseView;
import com.quanolor.shop.entity.ShopInitBean;

public interface ShopIView extends IBaseView {
    void getShopInitData(ShopInitBean shopInitBean);//加载商店数据

    /**
     * Receives the "data" field of a successful WFX login as a raw string.
     */
    void getWFXData(String wfxData);

    void judgeNewUserVisible(String init_new_user_login_store_enable);//判断新用户提示是否可见

    void getLoggdDataAndJudge(LoggedSyncBean bean);//登录同步数据

    void needToBindWx(LoggedSyncBean last_data);//需要绑定微信号

    void doNotNeedToBindWx(LoggedSyncBean last_data);//不需要绑定微信号


    void enterWithNewUser();//可以进入
}
