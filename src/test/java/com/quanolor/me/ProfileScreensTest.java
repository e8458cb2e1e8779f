/*
 * Robolectric tests for four profile screens: invite friends, the bio editor, referrer binding and
 * nickname editing, each run against the stub server that the rule provides. Each test logs a stub
 * account in, builds the screen, and drives it with clicks and typed text. It then waits with
 * TestSupport.idleUntil for the server's answer before checking views, toasts, the clipboard, the
 * share platform or the result handed back. The share menu is reached as the latest dialog, so
 * shareRow must follow the click that opens it.
 */
package com.quanolor.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.quanolor.R;
import com.quanolor.TestSupport;
import com.quanolor.me.moduleitem.InviteFriendsActivity;
import com.quanolor.me.moduleitem.JJActivity;
import com.quanolor.me.moduleitem.MyReferencesActivity;
import com.quanolor.me.moduleitem.NickNameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * Granted to the shadow application so that the second long press on the QR code saves instead
     * of asking again.
     */
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    @Rule
    public final TestRule server = TestSupport.serverRule();

    /**
     * Logs in first so the login is in place when setup runs create, start and resume; the key and
     * value become the screen's only extra.
     */
    private static <A extends Activity> A open(Class<A> screen, String user, String key, String value) {
        TestSupport.login(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a row of whichever dialog opened last, which in these tests is the share menu just
     * opened by the invite row.
     */
    private static void shareRow(int row) {
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
    }

    @Test
    public void inviteFriendsShowsInviteSharesCopiesAndSavesQrCode() {
        Application app = RuntimeEnvironment.getApplication();
        InviteFriendsActivity a = open(InviteFriendsActivity.class, "wx1001", "headimgUrl", "http://shop.example/h.png");
        // The invite count comes from the server, so the test idles until it shows before checking
        // the titles.
        TestSupport.idleUntil(() -> text(a, R.id.tv_my_invite_num).equals("2"));
        assertEquals("邀请好友", text(a, com.ally.libres.R.id.tv_title));
        assertEquals("Alice邀请你一起开店", text(a, R.id.tv_title_second));

        a.findViewById(R.id.rel_invite).performClick();
        shareRow(R.id.tv_share_wechat);
        assertEquals(Wechat.NAME, ShareSDK.lastPlatform());
        // The WeChat row shares the invite link, whose query carries the account's invite code.
        assertEquals("http://shop.example/mall?invite=A1001", ShareSDK.lastShared().getUrl());

        a.findViewById(R.id.rel_invite).performClick();
        shareRow(R.id.tv_share_copy);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://shop.example/mall?invite=A1001", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请链接已复制", ShadowToast.getTextOfLatestToast());

        // no permission yet: the long press asks for it with 17, then saves once granted
        a.findViewById(R.id.img_code).performLongClick();
        assertEquals(17, shadowOf(a).getLastRequestedPermission().requestCode);
        // Granting on the shadow application makes the next permission check pass, so no result
        // callback is needed before the second long press.
        shadowOf(app).grantPermissions(WRITE);
        a.findViewById(R.id.img_code).performLongClick();
        TestSupport.idleUntil(() -> "图片已保存到本地".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteCopyBeforeTheInviteArrivesCopiesNothing() {
        TestSupport.login("wx1001");
        // Built with create only and no intent, so the screen never resumes and the invite the
        // copy row needs has not arrived; copying then raises no toast.
        InviteFriendsActivity a = Robolectric.buildActivity(InviteFriendsActivity.class).create().get();
        a.findViewById(R.id.rel_invite).performClick();
        shareRow(R.id.tv_share_copy);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void bioCountsTypingSavesAndComesBack() {
        JJActivity a = open(JJActivity.class, "wx1001", "profile", "Hello");
        // The five-character extra starts the counter at 5/140, and the four-character text typed
        // below turns it into 4/140.
        assertEquals("5/140", text(a, R.id.tvnum));
        ((EditText) a.findViewById(R.id.edtruj)).setText("新的简介");
        assertEquals("4/140", text(a, R.id.tvnum));

        a.findViewById(R.id.eih).performClick();
        // Saving goes through the server, so the test idles until the screen finishes before
        // reading the result it set.
        TestSupport.idleUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("新的简介", shadowOf(a).getResultIntent().getStringExtra("profile_result"));
    }

    @Test
    public void overLongBioShowsServerMsg() {
        JJActivity a = open(JJActivity.class, "wx1001", "profile", "");
        ((EditText) a.findViewById(R.id.edtruj)).setText(new String(new char[141]).replace('\0', '字'));
        assertEquals("141/140", text(a, R.id.tvnum));
        // The over-long text is still sent; the server's message comes back as a toast and the
        // screen stays open.
        a.findViewById(R.id.eih).performClick();
        TestSupport.idleUntil(() -> "简介不能超过140字".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void referrerBindsGoodCodeThenShowsReferrer() {
        // Account wx1004 starts with no referrer, so the not-set panel appears once the first
        // answer arrives.
        MyReferencesActivity a = open(MyReferencesActivity.class, "wx1004", "x", "");
        TestSupport.idleUntil(() -> a.findViewById(R.id.linear_not_set).getVisibility() == View.VISIBLE);
        assertEquals("绑定推荐人", text(a, com.ally.libres.R.id.tv_title));
        ((EditText) a.findViewById(R.id.edt_code)).setText("A1001");
        a.findViewById(R.id.rel_bind).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // A second screen for the same account reads the binding back from the server and shows
        // the set panel with the referrer's name and mobile.
        MyReferencesActivity b = open(MyReferencesActivity.class, "wx1004", "x", "");
        TestSupport.idleUntil(() -> text(b, R.id.tv_nickname).equals("Alice"));
        assertEquals(View.VISIBLE, b.findViewById(R.id.rel_havebeen_set).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.linear_not_set).getVisibility());
        assertEquals("我的推荐人", text(b, com.ally.libres.R.id.tv_title));
        assertEquals("姓名：Alice", text(b, R.id.tv_name));
        assertEquals("手机号：13800000001", text(b, R.id.tv_mobile));
    }

    @Test
    public void referrerIgnoresEmptyCodeAndToastsBadOne() {
        MyReferencesActivity a = open(MyReferencesActivity.class, "wx1004", "x", "");
        TestSupport.idleUntil(() -> a.findViewById(R.id.linear_not_set).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.rel_bind).performClick();
        // Idles a fixed 300 ms so that any answer to an empty code would have arrived before
        // checking that no toast appeared.
        TestSupport.idleFor(300);
        assertNull(ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.edt_code)).setText("ZZZ");
        a.findViewById(R.id.rel_bind).performClick();
        TestSupport.idleUntil(() -> "推荐码不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void nicknameSavesAndComesBack() {
        // The current nickname arrives as the nickName extra and fills the edit box.
        NickNameActivity a = open(NickNameActivity.class, "wx1001", "nickName", "Alice");
        assertEquals("修改昵称", text(a, com.ally.libres.R.id.tv_title));
        EditText edt = a.findViewById(R.id.edt_nickname);
        assertEquals("Alice", edt.getText().toString());
        edt.setText("Alice2");
        a.findViewById(R.id.rel_confirm).performClick();
        TestSupport.idleUntil(a::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The new nickname is handed back under the same nickName key.
        assertEquals("Alice2", shadowOf(a).getResultIntent().getStringExtra("nickName"));
    }

    @Test
    public void emptyNicknameToasts() {
        NickNameActivity a = open(NickNameActivity.class, "wx1001", "nickName", "Alice");
        ((EditText) a.findViewById(R.id.edt_nickname)).setText("");
        a.findViewById(R.id.rel_confirm).performClick();
        // Checked without idling, so the empty-name toast is raised on the click itself, before
        // any request.
        assertEquals("请输入要修改的昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
