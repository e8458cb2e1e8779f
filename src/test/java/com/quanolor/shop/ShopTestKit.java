package com.quanolor.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quanolor.R;
import com.quanolor.TestSupport;

import java.io.File;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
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

    /** Long-presses the page's image at url and picks save. */
    static void longPressImage(Activity a, View.OnLongClickListener screen, String url) {
        WebView view = (WebView) ((FrameLayout) a.findViewById(R.id.framelayout)).getChildAt(0);
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
        screen.onLongClick(view);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Long-presses an image of the page (served by the stub server) and picks save: write is asked for. */
    static ShadowActivity.PermissionsRequest longPressImageAndSave(Activity a, View.OnLongClickListener screen) {
        longPressImage(a, screen, System.getProperty("api.host") + "/img/i.png");
        assertNull(ShadowToast.getLatestToast());
        return shadowOf(a).getLastRequestedPermission();
    }

    static void waitForSavedImage() {
        TestSupport.idleUntil(() -> "图片已保存到本地".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
    }

    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
