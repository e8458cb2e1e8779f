/*
 * Sends the shop screen's requests and turns each response into a ShopIView callback. Every method
 * posts the common parameters plus wx_user_id to its own endpoint through BaseModelImpl. Apart
 * from requestShopInit, a response counts as a success only when "status" equals "1"; otherwise
 * the server's "msg" is shown as a toast. requestShopInfo and judgeBindWX call the same
 * logged_sync endpoint: the first passes the parsed bean on, the second branches on
 * need_bind_wechat. Network failures are shown as toasts, but JSON errors reach the user only in
 * some methods.
 */
package com.quanolor.shop.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanolor.LoggedSyncBean;
import com.quanolor.application.CommonParams;
import com.quanolor.base.BaseModelImpl;
import com.quanolor.base.IBaseModel;
import com.quanolor.network.ICallBack;
import com.quanolor.shop.entity.ShopInitBean;
import com.quanolor.shop.iview.ShopIView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopPresenter {

    private IBaseModel model;
    private Context context;
    private ShopIView view;
    /**
     * Fixed at construction and sent as "wx_user_id" with every request.
     */
    private String wx_user_id;


    public ShopPresenter(Context context, ShopIView view, String wx_user_id) {
        this.view = view;
        this.context = context;
        this.wx_user_id = wx_user_id;

        model = new BaseModelImpl();
    }

    //    初始化 商店数据
    public void requestShopInit() {

        HashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);//微信id

        model.doPostData("https://api.mall.example/index/user_login_store_init?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    Gson gson = new Gson();
                    // The whole body is mapped to ShopInitBean with no status check; malformed
                    // JSON is caught by the JSONObject parse and shown as a toast through
                    // onFailed.
                    ShopInitBean shopInitBean = gson.fromJson(jsonObject.toString(), new TypeToken<ShopInitBean>() {
                    }.getType());

                    view.getShopInitData(shopInitBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(e.getMessage());
                }

            }

            @Override
            public void onFailed(String error) {
                view.toast(error);
            }
        });
    }

    public void requestWFX(String url) {
        HashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);//微信id
        map.put("url",url);
        model.doPostData("https://api.mall.example/index/app_login_wfx?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                           try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {


                        // The "data" value is passed on unparsed.
                        view.getWFXData(jsonObject.getString("data"));

                    } else {
                        view.toast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(e.getMessage());
                }

            }

            @Override
            public void onFailed(String error) {
                view.toast(error);
            }
        });
    }

    //    判断新人提示是否可见
    public void requestShopSetting() {

        HashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);//微信id

        model.doPostData("https://api.mall.example/index/get_shop_setting?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {

                        JSONObject object = jsonObject.getJSONObject("data");

                        view.judgeNewUserVisible(object.getString("init_new_user_login_store_enable"));

                    } else {
                        view.toast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    // Here JSON errors are only printed, so the user sees nothing.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String error) {
                view.toast(error);
            }
        });

    }

    //    获取商家信息，判断该用户身份
    public void requestShopInfo() {

        HashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);//微信id

        model.doPostData("https://api.mall.example/index/logged_sync?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {

                        JSONObject object = jsonObject.getJSONObject("data");

                        Gson gson = new Gson();
                        // The bean comes from "last_data" nested inside "data".
                        LoggedSyncBean bean = gson.fromJson(object.getJSONObject("last_data").toString(), new TypeToken<LoggedSyncBean>() {
                        }.getType());

                        view.getLoggdDataAndJudge(bean);

                    } else {
                        view.toast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    // JSON errors are only printed here as well.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String error) {
                view.toast(error);
            }
        });

    }

    //已经登录 判断是否需要绑定wx号
    public void judgeBindWX() {

        HashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);//微信id

        model.doPostData("https://api.mall.example/index/logged_sync?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {

                        JSONObject object = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        LoggedSyncBean bean = gson.fromJson(object.getJSONObject("last_data").toString(), new TypeToken<LoggedSyncBean>() {
                        }.getType());

                        // "1" means a WeChat account must be bound; any other value, such as "0",
                        // goes to doNotNeedToBindWx.
                        if (bean.getNeed_bind_wechat().equals("1"))
                            view.needToBindWx(bean);
                        else view.doNotNeedToBindWx(bean);


                    } else {
                        view.toast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(e.getMessage());
                }

            }

            @Override
            public void onFailed(String error) {
                view.toast(error);
            }
        });

    }

    //绑定 用户
    public void requestBindStoreInitialized() {
        HashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);//微信id

        model.doPostData("https://api.mall.example/index/bind_store_initialized?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equals("1")) {

                        view.enterWithNewUser();
                    } else {
                        view.toast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    // JSON errors are only printed, with no toast.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(String error) {
                view.toast(error);
            }
        });

    }


}
