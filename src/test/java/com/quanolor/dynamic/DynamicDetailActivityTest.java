/*
 * Drives DynamicDetailActivity under Robolectric against a fresh stub server for each test, logged
 * in as wx1001. Tests open an article through open(), touch views, wait on the main looper with
 * TestSupport.idleUntil, then check shown text, started intents, toasts, the clipboard and the
 * EventBus events this class records. In the stub data, article m1 has 5 likes, 12 comments and
 * the recommendations 夏日清凉 and 秋季特惠. The helpers at the end find views by exact text inside the
 * detail list.
 */
package com.quanolor.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.qbafb.ibrarybasic.SpfUtils;
import com.quanolor.MainActivity;
import com.quanolor.R;
import com.quanolor.TestSupport;
import com.quanolor.dynamic.entity.CommentBean;
import com.quanolor.eventbus.CommentNumNotify;
import com.quanolor.eventbus.DZNotify;
import com.quanolor.shop.ShopActivity2;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;

/** Article detail against the stub server, as user wx1001 (Alice). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class DynamicDetailActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Like and comment-count events in arrival order, formatted by the two subscribers so tests
     * compare plain strings.
     */
    private final List<Object> events = new ArrayList<>();
    private DynamicDetailActivity activity;

    @Rule
    public final TestRule server = TestSupport.serverRule();

    @Before
    public void setUp() {
        TestSupport.login("wx1001");
        // Registered for each test and unregistered in tearDown, so this instance only collects
        // events from its own test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(CommentNumNotify e) {
        events.add(e.num + " comments " + e.materialId);
    }

    @Subscribe
    public void on(DZNotify e) {
        events.add(e.num + " likes " + e.materialId + " " + e.isDoLike);
    }

    @Test
    public void showsHeadCountsFirstThreeCommentsAndRecommendations() {
        open("m1");
        assertNotNull(find("春季新品"));
        // znum and cnum are the article's like and comment counts.
        assertEquals("5", text(R.id.znum));
        assertEquals("12", text(R.id.cnum));
        assertNotNull(find("全部评论(12)"));
        // newest first, only three of the twelve
        assertNotNull(find("评论12"));
        assertNotNull(find("评论10"));
        assertNull(find("评论9"));
        assertNotNull(find("夏日清凉"));
        assertNotNull(find("秋季特惠"));
    }

    @Test
    public void likeThenUnlikeTheArticle() {
        open("m1");
        activity.findViewById(R.id.ldz).performClick();
        // Each click toggles the like; waiting for the count confirms that the server's answer
        // arrived.
        TestSupport.idleUntil(() -> "6".equals(text(R.id.znum)));
        activity.findViewById(R.id.ldz).performClick();
        TestSupport.idleUntil(() -> "5".equals(text(R.id.znum)));
        // isDoLike is 1 on like and 0 on unlike, and each event carries the new total.
        assertEquals(List.of("6 likes m1 1", "5 likes m1 0"), events);
    }

    @Test
    public void commentGoesOnTopAndPostsTheCount() {
        open("m1");
        input().setText("好文章");
        // The send button shows once the input has text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.idleUntil(() -> "13".equals(text(R.id.cnum)));
        // After sending, the input is empty, the new comment is the first comment row, and one
        // CommentNumNotify carries 13.
        assertEquals(0, input().length());
        assertNotNull(find("全部评论(13)"));
        assertEquals("好文章", ((TextView) row(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(List.of("13 comments m1"), events);
    }

    @Test
    public void emptyCommentToastsTheServersMessage() {
        open("m1");
        // Nothing was typed, so the server refuses and its message is toasted; the count stays 12.
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("12", text(R.id.cnum));
    }

    @Test
    public void replyToACommentRaisesItsReplyCount() {
        open("m1");
        // Tapping a comment row makes it the reply target, and the hint names that comment's
        // author.
        item(find("评论11")).performClick();
        assertEquals("回复 Dave:", input().getHint().toString());
        input().setText("同意");
        activity.findViewById(R.id.btn_send).performClick();
        // A reply raises that comment's reply count, resets the hint and leaves the article count
        // at 12.
        TestSupport.idleUntil(() -> find("1条回复") != null);
        assertEquals("1条回复", ((TextView) item(find("评论11")).findViewById(R.id.tv_reply_num)).getText().toString());
        assertEquals(app.getString(R.string.str_say_something), input().getHint().toString());
        assertEquals("12", text(R.id.cnum));
    }

    @Test
    public void likeAndUnlikeACommentAndARecommendation() {
        open("m1");
        // Comment likes go 0→1→0 and a recommendation's likes go 0→1.
        like("评论12").performClick();
        TestSupport.idleUntil(() -> "1".equals(like("评论12").getText().toString()));
        like("评论12").performClick();
        TestSupport.idleUntil(() -> "0".equals(like("评论12").getText().toString()));
        like("夏日清凉").performClick();
        TestSupport.idleUntil(() -> "1".equals(like("夏日清凉").getText().toString()));
        // the article's own count is untouched and no article event is posted
        assertEquals("5", text(R.id.znum));
        assertTrue(events.isEmpty());
    }

    @Test
    public void recommendationLinkRowAndMoreMenuOpenTheirScreens() {
        open("m1");
        // A recommendation row opens another detail screen for its own material id.
        item(find("夏日清凉")).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m2", next.getStringExtra("material_id"));
        ((View) find("查看商品 >").getParent()).performClick();
        // The "查看商品 >" row leads to ShopActivity2 with the login's SHOP_URL plus the goods path.
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("http://shop.example/mall/goods/1", next.getStringExtra("url"));
        activity.findViewById(R.id.mm).performClick();
        // mm is the more button; Robolectric hands back the latest popup so the test can tap its
        // entry.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.tv_back_home).performClick();
        assertFalse(more.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeAndCopyBeforeTheDetailArrivesDoNothing() {
        Intent intent = new Intent(app, DynamicDetailActivity.class).putExtra("material_id", "m1");
        // Only create() runs and the main looper has not been idled, so no detail answer has been
        // handled when like and copy are tapped.
        ActivityController<DynamicDetailActivity> controller = Robolectric.buildActivity(DynamicDetailActivity.class, intent).create();
        activity = controller.get();
        activity.findViewById(R.id.ldz).performClick();
        activity.findViewById(R.id.ss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_copy).performClick();
        // No toast shows that copy did nothing without a loaded article.
        assertNull(ShadowToast.getLatestToast());
        controller.start().resume();
        // After start and resume the detail loads with 5 likes, which shows the early like click
        // sent nothing.
        TestSupport.idleUntil(() -> "5".equals(text(R.id.znum)));
        assertEquals(List.of(), events);
    }

    @Test
    public void shareRowsShareTheArticleOrCopyItsLink() {
        open("m1");
        // The expected link for m1, which is both shared and copied.
        String link = "http://shop.example/a/m1?scheme.com.quanolor";
        String[] platforms = {Wechat.NAME, WechatMoments.NAME};
        int[] rows = {R.id.tv_share_wechat, R.id.tv_share_moments};
        // The dialog closes after each row, so it is opened again on each turn; both WeChat rows
        // share the same title, link and first image.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.ss).performClick();
            ShadowDialog.getLatestDialog().findViewById(rows[i]).performClick();
            assertEquals(platforms[i], ShareSDK.lastPlatform());
            assertEquals("春季新品", ShareSDK.lastShared().getTitle());
            assertEquals(link, ShareSDK.lastShared().getUrl());
            assertTrue(ShareSDK.lastShared().getImageUrl().endsWith("/img/m1a.jpg"));
        }
        activity.findViewById(R.id.ss).performClick();
        // The copy row puts the same link on the clipboard and toasts success.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_copy).performClick();
        assertEquals(link, clip());
        assertEquals(app.getString(R.string.str_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneKeyShareAsksOnceThenNeedsWeChat() {
        open("m1");
        find("一键分享").performClick();
        // The first tap shows the explanation dialog; tv_i_see stores isFirstClickOneKeyShare as
        // false and, with WeChat absent, a toast says it is not installed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_see).performClick();
        assertEquals(false, SpfUtils.get(app, "isFirstClickOneKeyShare", true));
        assertEquals(app.getString(R.string.str_wx_not_installed), ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionName = "8.0.0";
        // Registering a com.tencent.mm package with versionName 8.0.0 makes the installed check
        // pass.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        int dialogs = ShadowDialog.getShownDialogs().size();
        find("一键分享").performClick();
        // No new dialog appears once the flag is stored.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The share intent is started from a runnable posted after the background downloads, so
        // the test waits for it.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // ShareToTimeLineUI means type 0, and the article's text is on the clipboard.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", share.getComponent().getClassName());
        assertEquals("春季新品上架，欢迎选购", clip());
    }

    @Test
    public void emojiPickLandsAtTheCursorAndDeleteKeyDeletes() {
        open("m1");
        input().setText("ab");
        input().setSelection(1);
        activity.findViewById(R.id.plus_iv).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_root).getVisibility());
        ArrayList<View> keys = new ArrayList<>();
        activity.findViewById(R.id.fl_emotionview_main).findViewsWithText(keys, "[微笑]", View.FIND_VIEWS_WITH_TEXT);
        keys.get(0).performClick();
        assertEquals("a[微笑]b", input().getText().toString());
        // The pick lands at cursor 1, and the cursor moves past the four characters of "[微笑]" to
        // 5.
        assertEquals(5, input().getSelectionStart());
        keys.clear();
        activity.findViewById(R.id.fl_emotionview_main).findViewsWithText(keys, "删除", View.FIND_VIEWS_WITH_TEXT);
        keys.get(0).performClick();
        assertEquals("ab", input().getText().toString()); // the whole emotion span
        // Back first closes the panel and does not finish the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.panel_root).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void keyboardSwapsTheCountRowAndAnEmptyInputDropsTheReplyTarget() {
        open("m1");
        item(find("评论11")).performClick();
        // keyboard(800) shrinks the visible frame from 2000 to 1200, so the count row hides and
        // plus_iv shows; keyboard(0) swaps them back.
        keyboard(800);
        assertEquals(View.GONE, activity.findViewById(R.id.linnum).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plus_iv).getVisibility());
        keyboard(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linnum).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.plus_iv).getVisibility());
        // Closing the keyboard with an empty input drops the reply target set on 评论11, so the next
        // send is a plain comment.
        assertEquals(app.getString(R.string.str_say_something), input().getHint().toString());
        input().setText("不是回复");
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.idleUntil(() -> "13".equals(text(R.id.cnum)));
        // The comment count rises and 评论11 gains no reply.
        assertNull(find("1条回复"));
    }

    // rules

    @Test
    public void onlyTheRefreshedResponseReplacesTheComments() throws Exception {
        open("m1");
        CommentBean other = new CommentBean();
        other.setContent("别处的回复");
        // Calling notifyCommentList directly, with no refresh under way, leaves the shown comments
        // unchanged.
        activity.notifyCommentList(Collections.singletonList(other));
        TestSupport.idleFor(200);
        assertNull(find("别处的回复"));

        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        refresh.setRefreshing(true);
        input().setText("新评论");
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.idleUntil(() -> "13".equals(text(R.id.cnum)));
        // SwipeRefreshLayout keeps its listener in the private mListener field; calling it runs
        // the same refresh a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        TestSupport.idleUntil(() -> !refresh.isRefreshing());
        // The refreshed list shows the new comment, and with three comments shown, 评论10 drops out.
        assertNotNull(find("新评论"));
        assertNull(find("评论10"));
    }

    @Test
    public void pagesAreCountedUpToTheTotal() throws Exception {
        open("m1");
        // After m1 loads, pageIndex is 2, and a total of "2" keeps it there; m2 stays at 1.
        assertEquals(2, pageIndex());
        activity.getTotalPages("2");
        assertEquals(2, pageIndex());
        open("m2");
        assertEquals(1, pageIndex());
    }

    private void open(String id) {
        // A bare launcher activity lets start() build the real intent, which then builds the
        // detail activity.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        DynamicDetailActivity.start(launcher, id, "");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        activity = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        // Waits for the recommendations header and the last recommendation, so the detail and the
        // recommendations have both arrived.
        TestSupport.idleUntil(() -> find("相关推荐") != null && find("秋季特惠") != null);
    }

    /** Lets the keyboard cover this many pixels: Robolectric's visible frame is the display (h2000dp at mdpi). */
    private void keyboard(int height) {
        // The global layout is dispatched by hand so listeners on the decor view see the new frame
        // height.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(2000 - height);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private int pageIndex() throws Exception {
        Field f = DynamicDetailActivity.class.getDeclaredField("pageIndex");
        f.setAccessible(true);
        // pageIndex is private, so it is read by reflection.
        return f.getInt(activity);
    }

    private EditText input() {
        return activity.findViewById(R.id.send_edt);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The shown view whose text is exactly this. */
    private View find(String text) {
        ArrayList<View> out = new ArrayList<>();
        // findViewsWithText matches any text that contains the query, ignoring case, so "评论1"
        // would also hit "评论12"; the loop keeps only exact matches. Only the detail list is
        // searched, and null means the text is not shown.
        activity.findViewById(R.id.rv_dynamic_detail).findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (((TextView) v).getText().toString().equals(text)) return v;
        }
        return null;
    }

    /** The list item holding this view. */
    private View item(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        // Reached once the parent is the RecyclerView, so v must lie inside the list.
        return v;
    }

    private TextView like(String itemText) {
        return item(find(itemText)).findViewById(R.id.tv_like);
    }

    /** The n-th shown comment. */
    private View row(int n) {
        ArrayList<View> out = new ArrayList<>();
        RecyclerView rv = activity.findViewById(R.id.rv_dynamic_detail);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows without tv_reply_num are skipped; the rest are kept in layout order.
            if (rv.getChildAt(i).findViewById(R.id.tv_reply_num) != null) out.add(rv.getChildAt(i));
        }
        return out.get(n);
    }
}
