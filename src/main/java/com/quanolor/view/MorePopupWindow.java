/*
 * Popup shown below an anchor view, with one entry that closes the popup and takes the user back
 * to MainActivity.
 */
package com.quanolor.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quanolor.MainActivity;
import com.quanolor.R;

/**
 * 右上角"更多": 返回首页
 */
public class MorePopupWindow extends PopupWindow {

    public MorePopupWindow(final Activity activity) {
        // The last argument makes the popup focusable, so it receives key events such as back
        // while it is shown.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        getContentView().findViewById(R.id.tv_back_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task
                // instead of stacking a new MainActivity on top of them.
                activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
