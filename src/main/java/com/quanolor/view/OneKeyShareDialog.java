/*
 * Dialog with two choices that closes on either tap and then tells the listener which one was
 * chosen.
 */
package com.quanolor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quanolor.R;

/**
 * 一键分享说明: "我知道了" (不再提醒) / "继续提醒"
 */
public class OneKeyShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be set before the user can tap, because onClick calls it without a null check.
     */
    private OnBindClickListener listener;

    public OneKeyShareDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_one_key_share);
        findViewById(R.id.tv_i_see).setOnClickListener(this);
        findViewById(R.id.tv_continue_remind).setOnClickListener(this);
    }

    public void setListener(OnBindClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_i_see) {
            listener.iSee();
        } else {
            // Any id other than tv_i_see, which here can only be tv_continue_remind, goes to
            // continueToRemind.
            listener.continueToRemind();
        }
    }

    public interface OnBindClickListener {
        void iSee();

        void continueToRemind();
    }
}
