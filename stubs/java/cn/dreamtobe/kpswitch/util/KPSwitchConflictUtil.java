// Stand-in for kpswitch's KPSwitchConflictUtil: switches between a panel and the soft keyboard.
package cn.dreamtobe.kpswitch.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KPSwitchConflictUtil {
    static boolean inMultiWindowMode;

    public static void attach(final View panel, View switchView, final View focusView, final SwitchClickListener listener) {
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toPanel = panel.getVisibility() != View.VISIBLE;
                if (toPanel) {
                    imm(panel).hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                    panel.setVisibility(View.VISIBLE);
                } else {
                    showKeyboard(panel, focusView);
                }
                if (listener != null) listener.onClickSwitch(v, toPanel);
            }
        });
    }

    public static void showKeyboard(View panel, View focusView) {
        panel.setVisibility(View.GONE);
        focusView.requestFocus();
        imm(focusView).showSoftInput(focusView, 0);
    }

    public static void hidePanelAndKeyboard(View panel) {
        panel.setVisibility(View.GONE);
        View focus = panel.getRootView().findFocus();
        if (focus != null) imm(panel).hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        inMultiWindowMode = isInMultiWindowMode;
    }

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public interface SwitchClickListener {
        void onClickSwitch(View v, boolean switchToPanel);
    }
}
