/*
 * Screen that sends a mobile number for binding: the button posts wx_user_id and the trimmed
 * number. A status "1" reply returns RESULT_OK to the caller and closes the screen. Any other
 * status shows the server's msg and keeps the screen open for another try.
 */
package com.quanolor.me;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanolor.R;
import com.quanolor.application.CommonParams;
import com.quanolor.base.BaseActivity;
import com.quanolor.base.BaseModelImpl;
import com.quanolor.network.ICallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

// binds a mobile number; result isBindSuccess=true on success
public class BindMobileActivity extends BaseActivity {

    private EditText edt_mobile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    protected void initView() {
        // The title view comes from the shared resource library's layout.
        TextView tv_title = findViewById(com.ally.libres.R.id.tv_title);
        tv_title.setText(R.string.str_shop_bind_mobile);
        edt_mobile = findViewById(R.id.edt_mobile);
        // Clicks go to BaseActivity.onClick, which calls widgetClick.
        findViewById(R.id.btn_bind_mobile).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindView() {
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.btn_bind_mobile) {
            Map<String, String> map = CommonParams.getInstance().getMap();
            map.put("wx_user_id", wx_user_id);
            // Only surrounding spaces are removed; whether the number is valid is decided by the
            // server's reply.
            map.put("mobile", edt_mobile.getText().toString().trim());
            // Callbacks arrive on the main thread, so setResult, finish and showToast run on the
            // UI thread.
            new BaseModelImpl().doPostData("https://api.shop.example/index/bind_mobile?v=v16", map, new ICallBack() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        if (obj.getString("status").equals("1")) {
                            setResult(RESULT_OK, new Intent().putExtra("isBindSuccess", true));
                            finish();
                        } else {
                            showToast(obj.getString("msg"));
                        }
                    } catch (JSONException e) {
                        // An unparsable reply is only logged, and the user sees nothing.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(String error) {
                    showToast(error);
                }
            });
        }
    }

    @Override
    protected void onNetStatusChange(boolean type) {
    }
}
