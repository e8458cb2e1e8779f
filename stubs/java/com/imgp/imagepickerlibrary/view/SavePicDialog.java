// Stand-in for the image picker library's SavePicDialog: one "save picture" entry calling OnSaveClickListener.onSave.
package com.imgp.imagepickerlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class SavePicDialog extends Dialog {
    private OnSaveClickListener listener;

    public SavePicDialog(Context context) {
        super(context);
        TextView save = new TextView(context);
        save.setId(android.R.id.button1);
        save.setText("保存图片");
        save.setPadding(48, 36, 48, 36);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onSave();
            }
        });
        setContentView(save);
    }

    public void setClickListener(OnSaveClickListener listener) {
        this.listener = listener;
    }

    public interface OnSaveClickListener {
        void onSave();
    }
}
