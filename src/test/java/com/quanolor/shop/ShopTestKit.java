package com.quanolor.shop;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanolor.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Looks into the shop/web screens: their web view, title, share menu and the clipboard. */
final class ShopTestKit {

    private ShopTestKit() {
    }

    static ShadowWebView web(Activity a) {
        return shadowOf((WebView) ((FrameLayout) a.findViewById(R.id.framelayout)).getChildAt(0));
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(com.ally.libres.R.id.tv_title)).getText().toString();
    }

    /** Opens the share menu with the more button and taps one row; the menu closes. */
    static Dialog pick(Activity a, int row) {
        a.findViewById(R.id.rel_more).performClick();
        return tap(ShadowDialog.getLatestDialog(), row);
    }

    static Dialog tap(Dialog d, int row) {
        d.findViewById(row).performClick();
        assertFalse(d.isShowing());
        return d;
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
