/*
 * Dialog with a settable title and two buttons that report 0 or 1 to an optional listener. It
 * never dismisses itself, so closing it is up to the caller.
 */
package com.quanolor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.quanolor.R;

// a title and two buttons: 0 bind, 1 cancel
public class TwoBtnDialog extends Dialog {

    private TextView tv_dialog_title;
    private OnItemClickListener listener;

    public TwoBtnDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_two_btn);
        // The title view is looked up once here, so setTitleStr works at any time after
        // construction, even before show.
        tv_dialog_title = findViewById(R.id.tv_dialog_title);
        findViewById(R.id.btn_dialog_bind).setOnClickListener(v -> click(0));
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(v -> click(1));
    }

    private void click(int type) {
        if (listener != null) listener.onClickListener(type);
    }

    public void setTitleStr(String title) {
        tv_dialog_title.setText(title);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClickListener(int type);
    }
}
