/*
 * Edits the user's profile text, which arrives in the "profile" intent extra. A counter shows the
 * length against 140 as the user types. The button posts the trimmed text to the user-setting
 * endpoint as type "5". On a status of "1", the screen hides the keyboard, returns the trimmed
 * text under "profile_result" with RESULT_OK and closes.
 */
package com.quanolor.me.moduleitem;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ally.libres.R;
import com.qbafb.ibrarybasic.ThemeUtils;
import com.quanolor.application.CommonParams;
import com.quanolor.base.BaseActivity;
import com.quanolor.base.BaseModelImpl;
import com.quanolor.base.IBaseModel;
import com.quanolor.network.ICallBack;
import com.quanolor.util.CommonUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JJActivity extends BaseActivity {

    EditText editText;
    TextView tvnum;
    Button button;
    /**
     * Starting profile from the intent; when null or empty the field is left blank.
     */
    String profile;
    private IBaseModel model;

    @Override
    protected void onNetStatusChange(boolean b) {

    }

    @Override
    protected int getLayoutId() {
        return com.quanolor.R.layout.activity_jj;
    }

    @Override
    protected void initView() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("个人简介");
        editText = findViewById(com.quanolor.R.id.edtruj);
        tvnum = findViewById(com.quanolor.R.id.tvnum);
        button = findViewById(com.quanolor.R.id.eih);
        ThemeUtils.setThemeColorWithShape(context, button, 5);
    }

    @Override
    protected void initData() {
        model = new BaseModelImpl();
        profile = getIntent().getStringExtra("profile");
    }

    @Override
    protected void bindView() {
        if (!TextUtils.isEmpty(profile)) {
            editText.setText(profile);
            // Places the cursor after the last character.
            editText.setSelection(profile.length());
        }
        // The first count uses trimmed text while the watcher counts the raw length, so a profile
        // of " ab " shows 2/140 at first and 4/140 after any edit.
        tvnum.setText(editText.getText().toString().trim().length() + "/140");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.length();
                // The counter only displays the length; nothing here stops input beyond 140.
                tvnum.setText(length + "/140");
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
                map.put("wx_user_id", wx_user_id);
                // Type "5" selects the profile setting on this endpoint; NickNameActivity uses "1"
                // for the nickname.
                map.put("type", "5");
                map.put("value", editText.getText().toString().trim());

                model.doPostData("https://api.shop.example/index/user_setting?v=v16", map, new ICallBack() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            if (obj.getString("status").equals("1")) {
                                showToast("保存成功");
                                CommonUtils.hideInput(context);
                                // Sends back the same trimmed text that was saved, so the caller
                                // can show it without reloading.
                                setResult(RESULT_OK, new Intent().putExtra("profile_result",editText.getText().toString().trim()));
                                finish();
                            } else {
                                showToast(obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the user sees no message and the
                            // screen stays open.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        showToast(error);
                    }
                });
            }
        });
    }

    @Override
    protected void widgetClick(View v) {

    }
}
