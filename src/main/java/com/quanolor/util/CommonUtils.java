/*
 * Stateless static helpers for the clipboard, the soft keyboard, this app's system settings page
 * and the EditText cursor colour. Each call works only on the context or view passed in and keeps
 * nothing between calls, so they can be called in any order.
 */
package com.quanolor.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;
import android.view.inputmethod.InputMethodManager;

import com.qbafb.ibrarybasic.DensityUtil;

public class CommonUtils {

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void showInput(EditText editText) {
        // Focus comes first so the EditText is the focused view when showSoftInput asks the input
        // method to serve it.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The context must be an Activity, since it is cast to reach its window; the decor view's
        // token closes the keyboard whichever view in the window has focus.
        imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
    }

    // opens this app's page in the system settings (permissions)
    public static void intentPermissionActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    // cursor in the given colour (API 29+ can set it from code)
    public static void setEdittextCursorDrawable(EditText editText, int colour) {
        // setTextCursorDrawable exists only from API 29, so on older releases nothing changes and
        // the theme's cursor stays.
        if (Build.VERSION.SDK_INT >= 29) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(colour);
            cursor.setSize(DensityUtil.dip2px(editText.getContext(), 2), editText.getLineHeight());
            editText.setTextCursorDrawable(cursor);
        }
    }
}
