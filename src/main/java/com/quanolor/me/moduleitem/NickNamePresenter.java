/*
 * Sends the nickname change through BasePresenter.setPostDispose and turns the reply into view
 * calls: a status of "1" toasts success and calls back, anything else toasts the server message.
 */
package com.quanolor.me.moduleitem;

import com.quanolor.base.BasePresenter;
import com.quanolor.network.ICallBack;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NickNamePresenter extends BasePresenter<NickNameView> {

    public NickNamePresenter(NickNameView view) {
        super(view);
    }

    /**
     * 修改昵称
     */
    public void modify(String url, HashMap<String, String> map) {
        setPostDispose(url, map, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getString("status").equals("1")) {
                        getView().toast("修改成功");
                        getView().back();
                    } else {
                        getView().toast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without a status key ends up here too, so the parse error is shown
                    // as a toast.
                    onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String error) {
                getView().toast(error);
            }
        });
    }
}
