/*
 * Edits the nickname through data binding. The current name from the "nickName" extra fills the
 * field. The confirm button posts it to the user-setting endpoint as type "1" via
 * NickNamePresenter, and back returns the entered name with RESULT_OK.
 */
package com.quanolor.me.moduleitem;

import android.content.Intent;
import android.view.View;

import com.qbafb.ibrarybasic.ThemeUtils;
import com.quanolor.R;
import com.quanolor.application.CommonParams;
import com.quanolor.base.BaseDataBindingActivity;
import com.quanolor.databinding.ActivityNickNameBinding;
import com.quanolor.util.CommonUtils;

import java.util.LinkedHashMap;

public class NickNameActivity extends BaseDataBindingActivity<NickNamePresenter, ActivityNickNameBinding> implements NickNameView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nick_name;
    }

    @Override
    protected NickNamePresenter initPresenter() {
        return new NickNamePresenter(this);
    }

    @Override
    protected void bind() {
        binding.title.tvTitle.setText("修改昵称");
        ThemeUtils.setThemeColorWithShape(context, binding.relConfirm);
        binding.relConfirm.setOnClickListener(this);
        CommonUtils.setEdittextCursorDrawable(binding.edtNickname, ThemeUtils.getThemeColor(context));

        String nickName = getIntent().getStringExtra("nickName");
        binding.edtNickname.setText(nickName);
        // The cursor goes to the trimmed length, so "Tom  " puts it at 3, before the trailing
        // spaces; a missing extra leaves the field empty and the cursor at 0.
        int cursor = binding.edtNickname.getText().toString().trim().length();
        binding.edtNickname.setSelection(cursor);
    }

    @Override
    protected void widgetClick(View v) {
        // Only a truly empty field is refused; spaces pass and are sent unchanged.
        if (binding.edtNickname.getText().toString().equals("")) {
            showToast("请输入要修改的昵称");
            return;
        }

        //修改昵称
        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        map.put("wx_user_id", wx_user_id);
        map.put("type", "1");
        map.put("value", binding.edtNickname.getText().toString());
        presenter.modify("https://api.shop.example/index/user_setting?v=v16", map);
    }

    @Override
    public void back() {
        Intent intent = new Intent();
        // Returns the untrimmed field text, matching what was sent.
        intent.putExtra("nickName", binding.edtNickname.getText().toString());
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
