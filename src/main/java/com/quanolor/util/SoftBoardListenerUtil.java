/*
 * Detects the soft keyboard by reading the window's visible height on every global layout of the
 * decor view and reporting large jumps to the caller's listener. Each call to setListener adds
 * another layout listener.
 */
package com.quanolor.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘弹出/收起: 窗口可见高度变小超过 200px 为弹出, 变大超过 200px 为收起
 */
public class SoftBoardListenerUtil {

    public interface OnSoftKeyBoardChangedListener {
        void onShow(int showHeight);

        void onHide(int hideHeight);
    }

    public static void setListener(Activity activity, final OnSoftKeyBoardChangedListener listener) {
        final View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Baseline height for this registration; it stays 0 until the first layout, which only
            // records it and reports nothing.
            private int visibleHeight;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (visibleHeight == 0) {
                    visibleHeight = height;
                } else if (visibleHeight - height > 200) {
                    // Example: a baseline of 2000 and a height of 1200 give 800 > 200, so
                    // onShow(800) runs and 1200 becomes the baseline; changes of 200 or less leave
                    // the baseline untouched.
                    listener.onShow(visibleHeight - height);
                    visibleHeight = height;
                } else if (height - visibleHeight > 200) {
                    listener.onHide(height - visibleHeight);
                    visibleHeight = height;
                }
            }
        });
    }
}
