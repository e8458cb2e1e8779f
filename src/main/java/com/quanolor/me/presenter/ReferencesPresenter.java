/*
 * Runs the three referrer requests for one user. Each goes through post, which adds wx_user_id and
 * an optional code, sends the form and runs its handler only when the reply's status is "1".
 * Otherwise the server's msg or the network error is toasted, and a malformed reply is only
 * logged.
 */
package com.quanolor.me.presenter;

import android.content.Context;

import com.google.gson.Gson;
import com.quanolor.application.CommonParams;
import com.quanolor.base.BaseModelImpl;
import com.quanolor.base.IBaseModel;
import com.quanolor.me.entity.ReferencesBean;
import com.quanolor.me.interf.ReferencesIView;
import com.quanolor.network.ICallBack;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferencesPresenter {

    private IBaseModel model = new BaseModelImpl();
    private ReferencesIView view;
    private String wx_user_id;

    public ReferencesPresenter(Context context, ReferencesIView view, String wx_user_id) {
        this.view = view;
        this.wx_user_id = wx_user_id;
    }

    //    是否已绑定推荐人 (bind_id 为 "0" 表示未绑定)
    public void requestBindId() {
        post("get_bind_id", null, obj -> view.showBindView("0".equals(obj.getJSONObject("data").getString("bind_id"))));
    }

    //    用推荐码绑定推荐人
    public void bindReference(String code) {
        // The code goes out as the code parameter; success calls bindSuccess without reading the
        // reply data.
        post("bind_referer", code, obj -> view.bindSuccess());
    }

    //    推荐人信息
    public void getRefererInfo() {
        // data is read as text and parsed by Gson.
        post("get_referer_info", null, obj -> view.notifyUi(new Gson().fromJson(obj.getString("data"), ReferencesBean.class)));
    }

    private interface OnOk {
        /**
         * Lets handlers call org.json getters, which throw the checked JSONException, so that
         * post's catch handles them.
         */
        void run(JSONObject obj) throws JSONException;
    }

    private void post(String name, String code, OnOk ok) {
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);//微信id
        // A null code leaves code out of the form entirely, as for get_bind_id and
        // get_referer_info.
        if (code != null) {
            map.put("code", code);
        }
        model.doPostData("https://api.shop.example/index/" + name + "?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("status").equals("1")) {
                        ok.run(obj);
                    } else {
                        view.toast(obj.getString("msg"));
                    }
                } catch (JSONException e) {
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
