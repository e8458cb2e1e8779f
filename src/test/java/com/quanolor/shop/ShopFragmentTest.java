/*
 * Robolectric tests for the shop tab, ShopFragment hosted by MainActivity, against the stub
 * server. open logs in and sets up MainActivity, returning the controller so a test can later
 * pause and resume it. The tab's views, web view and dialogs are reached through the activity.
 * bindDialog waits for the TwoBtnDialog that an account without a mobile gets and checks its
 * title. The tests cover the loaded page, binding a mobile from that dialog, saving a long-pressed
 * image, and how close, back and cancel leave.
 */
package com.quanolor.shop;

import static com.quanolor.TestSupport.SHOP_URL;
import static com.quanolor.shop.ShopTestKit.title;
import static com.quanolor.shop.ShopTestKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanolor.MainActivity;
import com.quanolor.R;
import com.quanolor.TestSupport;
import com.quanolor.me.BindMobileActivity;
import com.quanolor.view.TwoBtnDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop tab: ShopFragment inside MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Rule
    public final TestRule server = TestSupport.serverRule();

    private ActivityController<MainActivity> open(String user) {
        TestSupport.login(user);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private Dialog bindDialog() {
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof TwoBtnDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该功能需要绑定手机号", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void shopTabLoadsBoundUsersPageAndCloseExits() {
        MainActivity main = open("wx1001").get();
        TestSupport.idleUntil(() -> web(main).getLastLoadedUrl() != null);
        assertEquals(SHOP_URL + "?wfx_token=wx1001", web(main).getLastLoadedUrl());
        assertEquals("1", web(main).getLastAdditionalHttpHeaders().get("afb_alipay_native"));
        assertEquals("商城", title(main));
        // Inside the tab the back row is hidden and the close row finishes the whole activity.
        assertEquals(View.GONE, main.findViewById(R.id.linear_back).getVisibility());

        main.findViewById(R.id.linear_closed).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void userWithoutMobileBindsFromTheDialogAndComesBackToMatching() {
        ActivityController<MainActivity> controller = open("wx1002");
        MainActivity main = controller.get();
        Dialog dialog = bindDialog();
        // The bind button dismisses the dialog and starts BindMobileActivity with a plain start,
        // not for a result.
        dialog.findViewById(R.id.btn_dialog_bind).performClick();
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BindMobileActivity.class.getName(), next.getComponent().getClassName());

        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class, next).setup().get();
        ((EditText) bind.findViewById(R.id.edt_mobile)).setText("13900000002");
        bind.findViewById(R.id.btn_bind_mobile).performClick();
        TestSupport.idleUntil(bind::isFinishing);

        // No result comes back from the bind screen, so cycling pause and resume is what brings
        // the tab to the matching panel.
        controller.pause().resume();
        TestSupport.idleUntil(() -> main.findViewById(R.id.linear_no_user_info).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rel_new_user).getVisibility());
        main.findViewById(R.id.btn_new_user).performClick();
        TestSupport.idleUntil(() -> SHOP_URL.equals(web(main).getLastLoadedUrl()));
    }

    @Test
    public void longPressedImageIsSavedOnceWriteIsGranted() {
        MainActivity main = open("wx1001").get();
        TestSupport.idleUntil(() -> web(main).getLastLoadedUrl() != null);
        ShopFragment shop = (ShopFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        ShadowActivity.PermissionsRequest request = ShopTestKit.longPressImageAndSave(main, shop);
        // A fragment's permission request reaches the activity with the fragment's index in the
        // high bits, so only the low 16 bits equal 17; the fragment's own callback takes plain 17.
        assertEquals(17, request.requestCode & 0xffff);
        shop.onRequestPermissionsResult(17, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShopTestKit.waitForSavedImage();

        // an image that can't be fetched: the save says it failed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShopTestKit.longPressImage(main, shop, "file:///missing.png");
        TestSupport.idleUntil(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backExitsOnlyWithoutHistoryAndCancellingTheBindDialogExits() {
        MainActivity main = open("wx1001").get();
        TestSupport.idleUntil(() -> web(main).getLastLoadedUrl() != null);
        ShopFragment shop = (ShopFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        web(main).setCanGoBack(true);
        // onBackClick is the tab's back handler: with history it steps the web view back once, and
        // without it the activity finishes.
        shop.onBackClick();
        assertEquals(1, web(main).getGoBackInvocations());
        assertFalse(main.isFinishing());
        web(main).setCanGoBack(false);
        shop.onBackClick();
        assertTrue(main.isFinishing());

        MainActivity unbound = open("wx1002").get();
        // Cancel on the bind dialog finishes MainActivity.
        bindDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(unbound.isFinishing());
    }
}
