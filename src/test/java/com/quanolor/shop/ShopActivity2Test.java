/*
 * Robolectric tests for ShopActivity2, the web shop screen. Before it shows a shop page, it checks
 * the logged-in account with the stub server and then either starts mobile binding, shows the
 * matching panel, shows the WeChat bind dialog or loads the page with a token. The helpers open,
 * openLoaded and openOnMatchPanel log in and start the screen with its url and ad-launch extras.
 * Each then waits for the state a test begins from. The tests check the shadow web view's URL and
 * header, the share menu and ShareSDK's last share, preferences, started activities and how back
 * leaves.
 */
package com.quanolor.shop;

import static com.quanolor.TestSupport.SHOP_URL;
import static com.quanolor.shop.ShopTestKit.clip;
import static com.quanolor.shop.ShopTestKit.pick;
import static com.quanolor.shop.ShopTestKit.tap;
import static com.quanolor.shop.ShopTestKit.title;
import static com.quanolor.shop.ShopTestKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.qbafb.ibrarybasic.SpfUtils;
import com.quanolor.LoggedSyncBean;
import com.quanolor.MainActivity;
import com.quanolor.R;
import com.quanolor.TestSupport;
import com.quanolor.me.BindMobileActivity;
import com.quanolor.start.LoginActivity;
import com.quanolor.view.BindWxDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ShopActivity2Test {

    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final TestRule server = TestSupport.serverRule();

    /**
     * The url extra is the page to show and isFromAdActivity changes where back goes; setup runs
     * the screen through resume so its account check starts.
     */
    private ShopActivity2 open(String user, String url, boolean fromAd) {
        TestSupport.login(user);
        Intent i = new Intent(app, ShopActivity2.class).putExtra("url", url).putExtra("isFromAdActivity", fromAd);
        return Robolectric.buildActivity(ShopActivity2.class, i).setup().get();
    }

    /**
     * Waits until the web view has loaded any URL, which in these tests follows the check of a
     * bound account such as wx1001.
     */
    private ShopActivity2 openLoaded(String user, boolean fromAd) {
        ShopActivity2 shop = open(user, SHOP_URL, fromAd);
        TestSupport.idleUntil(() -> web(shop).getLastLoadedUrl() != null);
        return shop;
    }

    /**
     * Waits for the matching panel, which in these tests is shown instead of the page for accounts
     * such as wx1003.
     */
    private ShopActivity2 openOnMatchPanel(String user, boolean fromAd) {
        ShopActivity2 shop = open(user, SHOP_URL, fromAd);
        TestSupport.idleUntil(() -> shop.findViewById(R.id.linear_no_user_info).getVisibility() == View.VISIBLE);
        return shop;
    }

    @Test
    public void userWithoutMobileBindsItThenEntersAsNewUser() {
        ShopActivity2 shop = open("wx1002", SHOP_URL, false);
        // The mobile check is asynchronous, so the test waits for the bind screen to be started
        // for a result, here with request code 21.
        TestSupport.idleUntil(() -> shadowOf(shop).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult req = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(21, req.requestCode);
        assertEquals(BindMobileActivity.class.getName(), req.intent.getComponent().getClassName());

        // The bind screen is built from the very intent the shop started, so it sees the same
        // extras.
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, req.intent).setup().get();
        EditText mobile = bind.findViewById(R.id.edt_mobile);
        // A three-digit number is refused with the 11-digit toast and the screen stays; an
        // 11-digit number binds and finishes with RESULT_OK.
        mobile.setText("123");
        bind.findViewById(R.id.btn_bind_mobile).performClick();
        TestSupport.idleUntil(() -> "请输入11位手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(bind.isFinishing());
        mobile.setText("13900000002");
        bind.findViewById(R.id.btn_bind_mobile).performClick();
        TestSupport.idleUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());

        // Separately built activities don't pass results to each other, so the bind screen's
        // result is handed to the shop by hand.
        shadowOf(shop).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        TestSupport.idleUntil(() -> shop.findViewById(R.id.linear_no_user_info).getVisibility() == View.VISIBLE);
        assertEquals("匹配用户信息", title(shop));
        // After a fresh mobile bind the panel offers the new-user button and hides the
        // go-to-WeChat row.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.rel_new_user).getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.rel_go_to_wx).getVisibility());

        shop.findViewById(R.id.btn_new_user).performClick();
        // Choosing new user loads the bare shop URL with no token query and swaps the panel for
        // the page and its more button.
        TestSupport.idleUntil(() -> SHOP_URL.equals(web(shop).getLastLoadedUrl()));
        assertEquals(View.GONE, shop.findViewById(R.id.linear_no_user_info).getVisibility());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.rel_more).getVisibility());
    }

    @Test
    public void boundUsersPageCarriesLoginInfoAndItsMenusShare() throws Exception {
        ShopActivity2 shop = openLoaded("wx1001", false);
        ShadowWebView web = web(shop);
        // A bound account's page gets its token as a query and the afb_alipay_native header set to
        // 1. The same query string is saved under wef_login_info.
        assertEquals(SHOP_URL + "?wfx_token=wx1001", web.getLastLoadedUrl());
        assertEquals("1", web.getLastAdditionalHttpHeaders().get("afb_alipay_native"));
        assertEquals("?wfx_token=wx1001", SpfUtils.get(app, "wef_login_info", ""));

        // This ten-character title shows cut to its first eight characters, while the WeChat share
        // below still uses all ten.
        shop.setTitle("店铺首页商品推荐列表");
        // After the page moves to a goods URL, WeChat shares still send the URL the screen was
        // opened with, but copy and refresh use the current page URL.
        shop.onPageFinished(SHOP_URL + "/goods/2");
        assertEquals("店铺首页商品推荐", title(shop));
        pick(shop, R.id.tv_share_wechat);
        assertEquals(Wechat.NAME, ShareSDK.lastPlatform());
        assertEquals(SHOP_URL, ShareSDK.lastShared().getUrl());
        assertEquals("店铺首页商品推荐列表", ShareSDK.lastShared().getTitle());
        pick(shop, R.id.tv_share_moments);
        assertEquals(WechatMoments.NAME, ShareSDK.lastPlatform());
        pick(shop, R.id.tv_share_copy);
        assertEquals(SHOP_URL + "/goods/2", clip());
        assertEquals("链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        pick(shop, R.id.tv_share_refresh);
        assertEquals(SHOP_URL + "/goods/2", web.getLastLoadedUrl());

        // the page's JavaScript share, registered as "android", called on a thread of its own as the bridge does
        Object js = web.getJavascriptInterface("android");
        // The bridge's class is only known at run time, so shareTo is found by name with five
        // string parameters and opened with setAccessible.
        java.lang.reflect.Method shareTo = js.getClass().getMethod("shareTo", String.class, String.class, String.class, String.class, String.class);
        shareTo.setAccessible(true);
        Thread bridge = new Thread(() -> {
            try {
                shareTo.invoke(js, "活动", "内容", "活动描述", "http://shop.example/act", "http://shop.example/i.png");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        // join makes sure the call has returned before the main looper is idled.
        bridge.join();
        // Idles briefly so that work the bridge call posted to the main thread, such as showing
        // the menu, gets to run.
        TestSupport.idleFor(50);
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu opened from the page hides the refresh row, and its WeChat share uses the URL
        // and description the page passed.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_share_refresh).getVisibility());
        tap(menu, R.id.tv_share_wechat);
        assertEquals("http://shop.example/act", ShareSDK.lastShared().getUrl());
        assertEquals("活动描述", ShareSDK.lastShared().getText());
    }

    @Test
    public void nonShopUrlSkipsBindingAndLoadsWithHeader() {
        // A URL outside the shop is loaded as given, still with the header, and no bind screen
        // starts even for wx1002, which the shop URL sends to mobile binding.
        ShopActivity2 shop = open("wx1002", "http://other.example/page", false);
        TestSupport.idleUntil(() -> web(shop).getLastLoadedUrl() != null);
        assertEquals("http://other.example/page", web(shop).getLastLoadedUrl());
        assertEquals("1", web(shop).getLastAdditionalHttpHeaders().get("afb_alipay_native"));
        assertNull(shadowOf(shop).peekNextStartedActivityForResult());
    }

    @Test
    public void unmatchedUserFindsUserThroughWeChatAndLogsOutInLightVersion() {
        // The lightweight flag is set before opening, so the logout row lgo shows on the matching
        // panel.
        SpfUtils.put(app, "theCurrentVersionIsLightweight", true);
        ShopActivity2 shop = openOnMatchPanel("wx1003", false);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.lgo).getVisibility());

        // Find user shares to WeChat the shop URL with the account's match code as its query.
        shop.findViewById(R.id.btn_find_user).performClick();
        assertEquals(Wechat.NAME, ShareSDK.lastPlatform());
        assertEquals(SHOP_URL + "?code=C1003", ShareSDK.lastShared().getUrl());

        shop.findViewById(R.id.rel_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
        // Logout stores each key as an empty string; the default x would come back only for a
        // missing key. The lightweight flag is then reset to false.
        for (String key : new String[]{"wx_user_id", "docking_shop_url", "user_nickname", "wef_login_info"}) {
            assertEquals(key, "", SpfUtils.get(app, key, "x"));
        }
        assertEquals(false, SpfUtils.get(app, "theCurrentVersionIsLightweight", true));
    }

    @Test
    public void userWhoMustBindWeChatSharesFromTheDialogAndBackLeaves() {
        ShopActivity2 shop = open("wx1004", SHOP_URL, false);
        // Account wx1004 gets the BindWxDialog instead of the page.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BindWxDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The bind button shares to WeChat with the shop's title and leaves the dialog showing.
        dialog.findViewById(R.id.btn_bind_wx).performClick();
        assertEquals(Wechat.NAME, ShareSDK.lastPlatform());
        assertEquals("Dave的小店", ShareSDK.lastShared().getTitle());
        assertTrue(dialog.isShowing());

        // Back while the dialog shows dismisses it and leaves with RESULT_OK, and no page is ever
        // loaded.
        shop.onBackPressed();
        assertFalse(dialog.isShowing());
        TestSupport.idleUntil(shop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertNull(web(shop).getLastLoadedUrl());
    }

    @Test
    public void weChatBoundOnReturnClosesTheDialogAndLoadsThePage() {
        ShopActivity2 shop = open("wx1004", SHOP_URL, false);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BindWxDialog);
        // Called directly with a bean whose store-bind and mobile flags are both 1; the dialog
        // closes and the page loads with the account's token.
        shop.doNotNeedToBindWx(new Gson().fromJson(
                "{\"user_info\":{\"is_bind_store_init\":\"1\",\"mobile_exist\":\"1\"}}", LoggedSyncBean.class));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TestSupport.idleUntil(() -> web(shop).getLastLoadedUrl() != null);
        assertFalse(shop.isFinishing());
        assertEquals(SHOP_URL + "?wfx_token=wx1004", web(shop).getLastLoadedUrl());
    }

    @Test
    public void longPressedImageIsSavedOnceWriteIsGranted() {
        ShopActivity2 shop = openLoaded("wx1001", false);
        ShadowActivity.PermissionsRequest request = ShopTestKit.longPressImageAndSave(shop, shop);
        // 0x11 is 17; the activity makes the request itself, so the code arrives unchanged, unlike
        // the fragment case.
        assertEquals(0x11, request.requestCode);
        // The shadow doesn't answer permission requests on its own, so the grant is fed to the
        // activity's callback directly.
        shop.onRequestPermissionsResult(0x11, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShopTestKit.waitForSavedImage();
    }

    @Test
    public void bindResultBeforeTheWebViewExistsStillLeaves() {
        TestSupport.login("wx1002");
        Intent i = new Intent(app, ShopActivity2.class).putExtra("url", SHOP_URL);
        // Only create runs, before anything is loaded; a failed bind result under request code 21
        // must still finish the screen with RESULT_OK.
        ShopActivity2 shop = Robolectric.buildActivity(ShopActivity2.class, i).create().get();
        shop.onActivityResult(21, Activity.RESULT_OK, new Intent().putExtra("isBindSuccess", false));
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
    }

    @Test
    public void backGoesThroughHistoryThenLeaves() {
        ShopActivity2 shop = openLoaded("wx1001", false);
        // With history, back steps the web view back once and stays; without it, back finishes
        // with RESULT_OK and stores isGoneRed as true.
        web(shop).setCanGoBack(true);
        shop.onBackPressed();
        assertEquals(1, web(shop).getGoBackInvocations());
        assertFalse(shop.isFinishing());

        web(shop).setCanGoBack(false);
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        assertEquals(true, SpfUtils.get(app, "isGoneRed", false));
    }

    @Test
    public void backBeforeAnyPageLeavesAndAdLaunchesReturnToMain() {
        // On the matching panel nothing has loaded, so back leaves at once and still sets
        // isGoneRed.
        ShopActivity2 shop = openOnMatchPanel("wx1003", false);
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
        assertEquals(true, SpfUtils.get(app, "isGoneRed", false));

        // When launched from an ad, leaving also starts MainActivity.
        ShopActivity2 fromAd = openOnMatchPanel("wx1003", true);
        fromAd.onBackPressed();
        assertTrue(fromAd.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(fromAd).getNextStartedActivity().getComponent().getClassName());

        ShopActivity2 loadedFromAd = openLoaded("wx1001", true);
        // Even with history, an ad-launched screen skips goBack and returns to MainActivity.
        web(loadedFromAd).setCanGoBack(true);
        loadedFromAd.onBackPressed();
        assertEquals(0, web(loadedFromAd).getGoBackInvocations());
        assertEquals(MainActivity.class.getName(), shadowOf(loadedFromAd).getNextStartedActivity().getComponent().getClassName());
    }
}
