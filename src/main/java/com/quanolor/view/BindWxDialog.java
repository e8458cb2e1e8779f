/*
 * Dialog whose layout is set in the constructor; its button reads the listener at click time, so
 * setListener may come after construction, and with no listener a click does nothing and the
 * dialog stays open.
 */
package com.quanolor.view;

import android.app.Dialog;
import android.content.Context;

import com.quanolor.R;

// asks the user to bind WeChat; the button only calls the listener
public class BindWxDialog extends Dialog {

    private OnBindClickListener listener;

    public BindWxDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_bind_wx);
        findViewById(R.id.btn_bind_wx).setOnClickListener(v -> {
            if (listener != null) listener.click();
        });
    }

    public void setListener(OnBindClickListener listener) {
        this.listener = listener;
    }

    public interface OnBindClickListener {
        void click();
    }
}
