/*
 * Dialog listing share actions; it reports the tapped row's position to a listener and closes
 * after every tap.
 */
package com.quanolor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.quanolor.R;

// rows: 0 WeChat, 1 Moments, 2 copy link, 3 refresh (only withRefresh)
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * The order here fixes the positions the listener receives: tapping tv_share_copy, index 2,
     * calls onItemClick(2).
     */
    private static final int[] ROWS = {R.id.tv_share_wechat, R.id.tv_share_moments, R.id.tv_share_copy, R.id.tv_share_refresh};
    private OnDialogClickListener listener;

    public ShareDialog(Context context, boolean withRefresh) {
        super(context);
        setContentView(R.layout.dialog_share);
        for (int id : ROWS) {
            findViewById(id).setOnClickListener(this);
        }
        // Refresh always gets the click handler, but GONE leaves it hidden and untappable when
        // withRefresh is false.
        findViewById(R.id.tv_share_refresh).setVisibility(withRefresh ? View.VISIBLE : View.GONE);
    }

    public void setClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < ROWS.length; i++) {
            if (ROWS[i] == v.getId() && listener != null) {
                listener.onItemClick(i);
            }
        }
        // The dialog is dismissed after the loop, even when no listener is set.
        dismiss();
    }

    public interface OnDialogClickListener {
        void onItemClick(int position);
    }
}
