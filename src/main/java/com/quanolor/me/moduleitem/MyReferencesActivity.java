/*
 * Shows the user's referrer, or a form to bind one. ReferencesPresenter first reports through
 * showBindView whether a referrer exists. With none, the binding form is shown, the bind button
 * sends the typed code, and bindSuccess closes the screen. With one, the presenter is asked for
 * the referrer's details, which arrive in notifyUi.
 */
package com.quanolor.me.moduleitem;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ally.libres.FaceBookImageView;
import com.ally.libres.R;
import com.qbafb.ibrarybasic.ThemeUtils;
import com.qbafb.ibrarybasic.glide.GlideApp;
import com.quanolor.base.BaseActivity;
import com.quanolor.me.entity.ReferencesBean;
import com.quanolor.me.interf.ReferencesIView;
import com.quanolor.me.presenter.ReferencesPresenter;

/**
 * 我的推荐人
 */
public class MyReferencesActivity extends BaseActivity implements ReferencesIView {

    private TextView tv_title,
            tv_mobile, tv_name, tv_nickname;

    private ImageView img_my_bind, img_name, img_shouji, img_tishi;

    private EditText edt_code;

    private FaceBookImageView img_head;

    /**
     * Created in initData with this view and the user id; bindView calls it, so initData must have
     * run first.
     */
    private ReferencesPresenter presenter;

    private LinearLayout linear_not_set;

    //绑定成功后，显示推荐人信息的布局
    private RelativeLayout rel_havebeen_set;

    @Override
    protected void onNetStatusChange(boolean b) {
        Log.e("==>>>", "onNetStatusChange: " + b);
    }

    @Override
    protected int getLayoutId() {
        return com.quanolor.R.layout.activity_my_references;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);

        linear_not_set = findViewById(com.quanolor.R.id.linear_not_set);
        rel_havebeen_set = findViewById(com.quanolor.R.id.rel_havebeen_set);

        img_head = findViewById(com.quanolor.R.id.img_head);
        tv_mobile = findViewById(com.quanolor.R.id.tv_mobile);
        tv_name = findViewById(com.quanolor.R.id.tv_name);
        tv_nickname = findViewById(com.quanolor.R.id.tv_nickname);

        RelativeLayout rel_bind = findViewById(com.quanolor.R.id.rel_bind);
        ThemeUtils.setThemeColorWithShape(context, rel_bind);
        rel_bind.setOnClickListener(this);

        edt_code = findViewById(com.quanolor.R.id.edt_code);

        img_my_bind = findViewById(com.quanolor.R.id.img_my_bind);
        img_name = findViewById(com.quanolor.R.id.img_name);
        img_shouji = findViewById(com.quanolor.R.id.img_shouji);
        img_tishi = findViewById(com.quanolor.R.id.img_tishi);
    }

    @Override
    protected void initData() {
        presenter = new ReferencesPresenter(context, this, wx_user_id);
    }

    @Override
    protected void bindView() {
        ThemeUtils.setThemeColor(context, img_my_bind);
        ThemeUtils.setThemeColor(context, img_name);
        ThemeUtils.setThemeColor(context, img_shouji);
        ThemeUtils.setThemeColor(context, img_tishi);

        presenter.requestBindId();
    }

    @Override
    protected void widgetClick(View v) {
        // An empty code sends nothing; the code is not trimmed, so a code of only spaces is still
        // sent.
        if (!edt_code.getText().toString().equals("")) {
            presenter.bindReference(edt_code.getText().toString());
        }
    }

    @Override
    public void toast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showBindView(boolean flag) {
        // When flag is true no referrer is bound: the form shows, the info layout hides and the
        // title asks to bind. False reverses all three.
        linear_not_set.setVisibility(flag ? View.VISIBLE : View.GONE);
        rel_havebeen_set.setVisibility(flag ? View.GONE : View.VISIBLE);
        tv_title.setText(flag ? getString(com.quanolor.R.string.str_binding_superior) : getString(com.quanolor.R.string.str_my_superior));

        //表示有绑定的推荐人
        if (!flag) {
            //请求数据
            presenter.getRefererInfo();
        }
    }

    @Override
    public void notifyUi(ReferencesBean referencesBean) {
        // Glide loads the avatar asynchronously, tied to this activity's lifecycle.
        GlideApp.with(this).load(referencesBean.getHeadimgurl()).into(img_head);
        tv_nickname.setText(referencesBean.getNickname());
        // Name and phone are prefixed with their localized labels and a full-width colon.
        tv_name.setText(getString(com.quanolor.R.string.str_name) + "：" + referencesBean.getName());
        tv_mobile.setText(getString(com.quanolor.R.string.str_phone_number) + "：" + referencesBean.getMobile());
    }

    @Override
    public void bindSuccess() {
        // The toast is shown before finish and outlives the closed screen; any exception here is
        // only printed.
        try {
            Toast.makeText(context, getString(com.quanolor.R.string.str_bing_success), Toast.LENGTH_SHORT).show();
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
