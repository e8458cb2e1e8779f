// Stand-in for kpswitch's KeyboardUtil: gives the panel the soft keyboard's height whenever the keyboard shows.
package cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class KeyboardUtil {
    public static void attach(Activity activity, final View panel) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // In multi-window mode the visible frame does not tell the keyboard's height.
                if (KPSwitchConflictUtil.inMultiWindowMode) return;
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = root.getHeight() - frame.bottom;
                ViewGroup.LayoutParams lp = panel.getLayoutParams();
                if (height > root.getHeight() / 5 && lp != null && lp.height != height) {
                    lp.height = height;
                    panel.requestLayout();
                }
            }
        });
    }
}
