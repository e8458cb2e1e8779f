/*
 * Robolectric tests for WebActivity, the plain web page screen: its loaded URL, title and share
 * menu, saving a long-pressed image, and back. open starts it through WebActivity.start from a
 * host activity, then builds the screen from the intent that start produced. No login is needed
 * here. Only the image test starts the stub server, because the image is fetched from it.
 */
package com.quanolor.shop;

import static com.quanolor.shop.ShopTestKit.clip;
import static com.quanolor.shop.ShopTestKit.longPressImageAndSave;
import static com.quanolor.shop.ShopTestKit.pick;
import static com.quanolor.shop.ShopTestKit.title;
import static com.quanolor.shop.ShopTestKit.waitForSavedImage;
import static com.quanolor.shop.ShopTestKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quanolor.R;
import com.quanolor.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private WebActivity open(String url) {
        Activity host = Robolectric.setupActivity(Activity.class);
        WebActivity.start(host, url, "标题");
        return Robolectric.buildActivity(WebActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void opensTheUrlWithSchemeAndSharesIt() {
        WebActivity page = open("shop.example/page");
        assertEquals("http://shop.example/page", web(page).getLastLoadedUrl());
        page.setTitle("一二三四五六七八九十");
        // The ten-character title shows cut to eight characters; the share keeps all ten.
        assertEquals("一二三四五六七八", title(page));

        pick(page, R.id.tv_share_moments);
        // This screen's menu hides the refresh row.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_refresh).getVisibility());
        assertEquals(WechatMoments.NAME, ShareSDK.lastPlatform());
        assertEquals("http://shop.example/page", ShareSDK.lastShared().getUrl());
        assertEquals("一二三四五六七八九十", ShareSDK.lastShared().getTitle());
        pick(page, R.id.tv_share_copy);
        assertEquals("http://shop.example/page", clip());
    }

    @Test
    public void longPressedImageIsSavedOnceWriteIsGranted() {
        // This class has no server rule, so the image test starts the stub server itself and stops
        // it at the end.
        ApiServer server = TestSupport.startServer();
        WebActivity page = open("http://shop.example/page");
        ShadowActivity.PermissionsRequest request = longPressImageAndSave(page, page);
        // The activity makes the request itself, so the code is 17 unchanged.
        assertEquals(17, request.requestCode);
        page.onRequestPermissionsResult(17, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitForSavedImage();
        server.stop();
    }

    @Test
    public void backGoesThroughHistoryThenFinishes() {
        WebActivity page = open("http://shop.example/page");
        web(page).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, web(page).getGoBackInvocations());
        assertFalse(page.isFinishing());
        web(page).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
