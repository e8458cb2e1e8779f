/*
 * Opens a page in an X5 WebView. For shop pages it first runs WeChat-binding, phone-binding and
 * store-user checks. Once the WebView exists, bindView calls presenter.judgeBindWX. The presenter
 * then calls needToBindWx or doNotNeedToBindWx, and the second one leads into judgeBindInfo.
 * judgeBindInfo either loads the page at once or goes through phone binding (request code 21),
 * shop init and login-info requests, which come back through the ShopIView callbacks and end in
 * loadUrl. Every share action writes into the one shared baseShare before sharing. Flags set
 * before jumping out to WeChat make onResume re-run a check on return, and isShopInitComplete, set
 * by loadUrl, switches how back is handled.
 */
package com.quanolor.shop;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aoliliya.x5webview.IX5Webview;
import com.aoliliya.x5webview.X5Webview;
import com.imgp.imagepickerlibrary.utils.PermissionUtils;
import com.imgp.imagepickerlibrary.view.SavePicDialog;
import com.qbafb.ibrarybasic.SavePicUtils;
import com.qbafb.ibrarybasic.SpfUtils;
import com.qbafb.ibrarybasic.ThemeUtils;
import com.qincis.slideback.DefaultSlideView;
import com.qincis.slideback.SlideBack;
import com.qincis.slideback.SlideControlLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.quanolor.LoggedSyncBean;
import com.quanolor.MainActivity;
import com.quanolor.R;
import com.quanolor.base.BaseActivity;
import com.quanolor.me.BindMobileActivity;
import com.quanolor.shop.entity.ShopInitBean;
import com.quanolor.shop.iview.ShopIView;
import com.quanolor.shop.presenter.ShopPresenter;
import com.quanolor.start.LoginActivity;
import com.quanolor.util.CommonUtils;
import com.quanolor.util.UserInfoUtils;
import com.quanolor.view.BindWxDialog;
import com.quanolor.view.ShareDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ShopActivity2 extends BaseActivity implements ShopIView, View.OnLongClickListener, IX5Webview {

    private FrameLayout framelayout;
    private X5Webview webView;
    private Platform.ShareParams baseShare;
    private Platform sharePlatform;
    private ShopPresenter presenter;
    /**
     * Both flags are set just before handing off to WeChat. onResume reads each once on return and
     * clears it.
     */
    private boolean isNeedToRejudgeBindWx, isFromWeChatClient;
    private BindWxDialog bindWxDialog;
    /**
     * Becomes true the first time loadUrl runs. From then on, onBackPressed walks WebView history
     * instead of leaving at once.
     */
    private boolean isShopInitComplete = false;
    private ProgressBar progressBar;
    private boolean isBindSuccess = false;
    /**
     * shareUrl stays null until the page reports an image through onBackShareUrl, and setShareInfo
     * falls back to the stored app icon until then. url is the address taken from the intent
     * extra.
     */
    private String shareUrl = null, url = "";
    /**
     * The first two are filled from the presenter's logged-in data before judgeBindInfo reads
     * them, and both are compared with "0" there.
     */
    private String is_bind_store_init, mobile_exist, docking_shop_url;
    private TextView tv_title;
    /**
     * Link, title and description from the shop-init response, used when btn_find_user shares to
     * WeChat. picSaveUrl holds the image address from the last long press on an image.
     */
    private String shopInitUrl = "", shopInitTitle = "", shopInitDescription = "", picSaveUrl = "";
    private LinearLayout noUserInfoLinear;
    private RelativeLayout rel_more;
    private CompositeDisposable compositeDisposable;
    private SavePicDialog savePicDialog;
    private RelativeLayout rel_go_to_wx, rel_new_user;
    /**
     * currentUrl is the last finished page, used by the copy and reload menu items. titleStr keeps
     * the full page title while the toolbar shows a shortened one.
     */
    private String currentUrl = "", titleStr = "";

    /**
     * When true, closing or backing out starts MainActivity instead of finishing with a result.
     */
    private boolean isFromAdActivity;

    /**
     * 以startActivityForResult的方式启动，请求码为20
     *
     * @param activity 上下文参数
     * @param urlpath  加载的网络地址
     */
    public static void startForResult(Activity activity, String urlpath) {
        Intent intent = new Intent(activity, ShopActivity2.class);
        intent.putExtra("url", urlpath);
        // Callers must match request code 20 in their own onActivityResult to see this screen's
        // RESULT_OK.
        activity.startActivityForResult(intent, 20);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void start(Activity activity, String urlpath) {
        Intent intent = new Intent(activity, ShopActivity2.class);
        intent.putExtra("url", urlpath);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Also passes isFromAdActivity, so leaving this screen opens MainActivity rather than only
     * finishing.
     */
    public static void start(Activity activity, String urlpath, boolean isFromAdActivity) {
        Intent intent = new Intent(activity, ShopActivity2.class);
        intent.putExtra("url", urlpath);
        intent.putExtra("isFromAdActivity", isFromAdActivity);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    protected void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 设置WebView透明
        progressBar = findViewById(R.id.progress_send);
        tv_title = findViewById(com.ally.libres.R.id.tv_title);
        framelayout = findViewById(R.id.framelayout);
        noUserInfoLinear = findViewById(R.id.linear_no_user_info);
        rel_more = findViewById(R.id.rel_more);
        // The more/share button stays hidden until loadUrl has run.
        rel_more.setVisibility(View.GONE);
        LinearLayout linear_closed = findViewById(R.id.linear_closed);
        LinearLayout linear_back = findViewById(R.id.linear_back);
        linear_closed.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        rel_more.setOnClickListener(this);
        Button btn_new_user = findViewById(R.id.btn_new_user);
        Button btn_find_user = findViewById(R.id.btn_find_user);
        btn_new_user.setOnClickListener(this);
        btn_find_user.setOnClickListener(this);
        rel_go_to_wx = findViewById(R.id.rel_go_to_wx);
        rel_new_user = findViewById(R.id.rel_new_user);

    }

    @Override
    protected void initData() {
        //获取对接商城地址
        docking_shop_url = (String) SpfUtils.get(context, "docking_shop_url", "");
        // 上个页面传过来的额网页地址
        url = getIntent().getStringExtra("url");
        isFromAdActivity = getIntent().getBooleanExtra("isFromAdActivity", false);
        baseShare = new Platform.ShareParams();
        // The presenter reports back through the ShopIView callbacks implemented in this class.
        presenter = new ShopPresenter(context, this, wx_user_id);
        compositeDisposable = new CompositeDisposable();
        // Builds the save-image dialog up front so onLongClick can show it directly.
        initDialog();
    }

    @Override
    protected void bindView() {
        // The WebView is built inside a post, after the layout is attached. The bind check is
        // started only after the WebView exists because every path of that check ends in loadUrl,
        // which loads nothing while webView is null.
        framelayout.post(new Runnable() {
            @Override
            public void run() {
                webView = new X5Webview(ShopActivity2.this, ShopActivity2.this);
                // Exposes JavaScriptIntent to page scripts under the name android, so a page can
                // call android.shareTo with five strings.
                webView.addJavascriptInterface(new JavaScriptIntent(), "android");
                webView.setOnLongClickListener(ShopActivity2.this);
                framelayout.addView(webView);
                presenter.judgeBindWX();
            }
        });
        // An edge swipe goes through onBackPressed, so it follows the same dialog, history and
        // exit rules as the back key.
        SlideBack.create().slideView(new DefaultSlideView(this)).attachToActivity(this)
                .setOnBackListener(new SlideControlLayout.OnBackListener() {
                    @Override
                    public void slideBack() {
                        onBackPressed();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public void needToBindWx(final LoggedSyncBean loggedBean) {
        try {
            // Once built, this dialog is reused and never rebuilt, so repeated callbacks cannot
            // stack dialogs.
            if (bindWxDialog != null) return;
            bindWxDialog = new BindWxDialog(context);
            bindWxDialog.setCancelable(true);
            // Any dismissal that doNotNeedToBindWx has not suppressed counts as leaving without
            // binding. The light version logs out; otherwise the screen finishes with RESULT_OK.
            bindWxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    boolean isLightVersion = (boolean) SpfUtils.get(context, "theCurrentVersionIsLightweight", false);
                    //1.如果用户处于轻量版且没有绑定微信，就回退到登录界面
                    if (isLightVersion) {
                        onLogout();
                        return;
                    }
                    setResult(RESULT_OK);
                    finish();
                }
            });
            bindWxDialog.setListener(new BindWxDialog.OnBindClickListener() {
                @Override
                public void click() {
                    // Set before sharing so that, when the user comes back from WeChat, onResume
                    // calls judgeBindWX again. That either leaves the dialog up or lets
                    // doNotNeedToBindWx close it quietly.
                    isNeedToRejudgeBindWx = true;
                    baseShare.setShareType(Platform.SHARE_WEBPAGE);
                    baseShare.setTitle(loggedBean.getShare_info().getTitle());
                    baseShare.setTitleUrl(loggedBean.getShare_info().getLink());
                    baseShare.setText(loggedBean.getShare_info().getTitle());
                    baseShare.setImageUrl(loggedBean.getShare_info().getImage());
                    baseShare.setSite(loggedBean.getShare_info().getTitle());
                    baseShare.setSiteUrl(loggedBean.getShare_info().getLink());
                    baseShare.setUrl(loggedBean.getShare_info().getLink());
                    // Sends the logged-in share info to a WeChat chat as a web page.
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    platform.share(baseShare);
                }
            });
            bindWxDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }


    @Override
    public void doNotNeedToBindWx(LoggedSyncBean loggedBean) {
        try {
            if (bindWxDialog != null && bindWxDialog.isShowing()) {
                // WeChat is bound now: closing the dialog must not take the leave/logout path.
                bindWxDialog.setOnDismissListener(null);
                bindWxDialog.dismiss();
            }
            // Both values are strings that judgeBindInfo compares with "0".
            is_bind_store_init = loggedBean.getUser_info().getIs_bind_store_init();
            mobile_exist = loggedBean.getUser_info().getMobile_exist();
            judgeBindInfo();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * Chooses how to open url. For example, with docking_shop_url ".../shop" and url
     * ".../shop/list", contains is true. Then is_bind_store_init "0" with mobile_exist "0" opens
     * BindMobileActivity, while mobile_exist of any other value requests shop init. A non-"0"
     * is_bind_store_init with a non-empty wx_user_id requests login info. A url that does not
     * contain the shop address loads directly with the cookie.
     */
    private void judgeBindInfo() {
        try {
            // 如果网址包含对接商城地址
            if (url.contains(docking_shop_url)) {
                // 如果没有匹配用户信息
                if (is_bind_store_init.equals("0")) {
                    if (mobile_exist.equals("0")) {
                        Toast.makeText(context, "请先绑定手机号", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, BindMobileActivity.class);
                        startActivityForResult(intent, 21);
                    } else {
                        // 用户已经绑定手机 但是没有匹配用户信息
                        progressBar.setVisibility(View.VISIBLE);
                        presenter.requestShopInit();
                    }
                } else { // 用户已经匹配用户信息
                    // With an empty user id no request is made from this branch.
                    if (!wx_user_id.equals("")) {
                        if (noUserInfoLinear.getVisibility() == View.VISIBLE) {
                            noUserInfoLinear.setVisibility(View.GONE);
                            framelayout.setVisibility(View.VISIBLE);
                        }
                        presenter.requestWFX(url);
                    }
                }
            } else {
                // The afb_alipay_native=1 cookie goes with every load except the one in
                // enterWithNewUser, which passes no cookie map.
                Map<String, String> cookies = new HashMap<>();
                cookies.put("afb_alipay_native", "1");
                loadUrl(url, cookies);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("网页加载失败，请退出重试");
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the WebView first, once it exists, before this activity's own
        // request codes are checked.
        if (webView != null) webView.onActivityResult(requestCode, resultCode, data);
        //接收绑定手机页面的返回值
        if (resultCode == RESULT_OK) {
            // Request 21 is the BindMobileActivity started from judgeBindInfo. When data is null,
            // isBindSuccess keeps its previous value, which is false until a success has been
            // recorded.
            if (requestCode == 21) {
                if (data != null) {
                    isBindSuccess = data.getBooleanExtra("isBindSuccess", false);
                }
                // 用户已经绑定手机号码
                if (isBindSuccess) {
                    // With the phone bound, shop info is requested again from the presenter.
                    presenter.requestShopInfo();
                } else { //用户未绑定手机号
                    boolean isLightVersion = (boolean) SpfUtils.get(context, "theCurrentVersionIsLightweight", false);
                    //1.如果用户处于轻量版且没有绑定手机号，就回退到登录界面
                    if (isLightVersion) {
                        onLogout();
                        return;
                    }

                    // A caller from the ad screen is sent to MainActivity; any other caller gets
                    // RESULT_OK.
                    if (!isFromAdActivity) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Stores the shop-init share data, then branches on status. "0" retitles the screen and
     * requests the shop settings. Any other status shows the WebView and loads url with the
     * cookie.
     */
    @Override
    public void getShopInitData(ShopInitBean shopInitBean) {
        progressBar.setVisibility(View.GONE);
        shopInitUrl = shopInitBean.getData().getLink();
        shopInitTitle = shopInitBean.getData().getTitle();
        shopInitDescription = shopInitBean.getData().getDescription();
        if (shopInitBean.getStatus().equals("0")) {
            tv_title.setText("匹配用户信息");
            presenter.requestShopSetting();
        } else {
            if (noUserInfoLinear.getVisibility() == View.VISIBLE) {
                noUserInfoLinear.setVisibility(View.GONE);
                framelayout.setVisibility(View.VISIBLE);
            }
            Map<String, String> cookies = new HashMap<>();
            cookies.put("afb_alipay_native", "1");
            loadUrl(url, cookies);
        }
    }

    /**
     * Replaces the WebView with the no-user-info panel. A flag of "0" shows only rel_go_to_wx and
     * any other value shows only rel_new_user. The lightweight version also gets a logout row.
     */
    @Override
    public void judgeNewUserVisible(String init_new_user_login_store_enable) {
        progressBar.setVisibility(View.GONE);
        framelayout.setVisibility(View.GONE);
        noUserInfoLinear.setVisibility(View.VISIBLE);
        if (init_new_user_login_store_enable.equals("0")) {
            rel_go_to_wx.setVisibility(View.VISIBLE);
            rel_new_user.setVisibility(View.GONE);
        } else {
            rel_go_to_wx.setVisibility(View.GONE);
            rel_new_user.setVisibility(View.VISIBLE);
        }
        boolean theCurrentVersionIsLightweight = (boolean) SpfUtils.get(context, "theCurrentVersionIsLightweight", false);
        RelativeLayout lgo = findViewById(R.id.lgo);
        if (theCurrentVersionIsLightweight) {
            lgo.setVisibility(View.VISIBLE);
            TextView tv_logout = findViewById(R.id.tv_logout);
            ThemeUtils.setThemeColor(context, tv_logout);
            // Setting the listener on each call replaces the earlier one, so logout never fires
            // twice per tap.
            findViewById(R.id.rel_logout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLogout();

                }
            });
        } else {
            lgo.setVisibility(View.GONE);
        }

    }

    /**
     * The login info is saved and then appended to url with no separator. For example, url "A" and
     * info "?k=v" load "A?k=v".
     */
    @Override
    public void getWFXData(String wef_login_info) {
        progressBar.setVisibility(View.GONE);
        SpfUtils.put(context, "wef_login_info", wef_login_info);
        Map<String, String> cookies = new HashMap<>();
        cookies.put("afb_alipay_native", "1");
        loadUrl(url + wef_login_info, cookies);
    }


    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.rel_more) {
            ShareDialog shareDialog = new ShareDialog(this, true);
            // Items 0 and 1 share the current title and the intent url to WeChat chat and Moments.
            // Item 2 copies currentUrl and item 3 reloads it.
            shareDialog.setClickListener(i -> {
                switch (i) {
                    case 0:
                        setShareInfo();
                        sharePlatform = ShareSDK.getPlatform(Wechat.NAME);
                        sharePlatform.share(baseShare);
                        break;
                    case 1:
                        setShareInfo();
                        sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                        sharePlatform.share(baseShare);
                        break;
                    case 2:
                        CommonUtils.copyText(context, currentUrl);
                        Toast.makeText(context, getString(R.string.str_copy_success), Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        webView.loadUrl(currentUrl);
                        break;
                }
            });
            shareDialog.show();
        } else if (v.getId() == R.id.linear_closed) {
            if (isFromAdActivity) {
                go2Main();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        } else if (v.getId() == R.id.btn_new_user) {
            presenter.requestBindStoreInitialized();
        } else if (v.getId() == R.id.btn_find_user) {
            // Marks the WeChat hand-off so that onResume, on return, requests shop info again.
            isFromWeChatClient = true;
            baseShare.setShareType(Platform.SHARE_WEBPAGE);
            baseShare.setTitle(shopInitTitle);
            baseShare.setTitleUrl(shopInitUrl);
            baseShare.setText(shopInitDescription);
            baseShare.setImageUrl((String) SpfUtils.get(context, "app_icon", ""));
            baseShare.setSite(shopInitTitle);
            baseShare.setSiteUrl(shopInitUrl);
            baseShare.setUrl(shopInitUrl);
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            platform.share(baseShare);
        } else if (v.getId() == R.id.linear_back) {
            onBackPressed();
        }
    }

    @Override
    public void enterWithNewUser() {
        progressBar.setVisibility(View.GONE);
        framelayout.setVisibility(View.VISIBLE);
        noUserInfoLinear.setVisibility(View.GONE);
        loadUrl(url);
    }


    /**
     * Builds baseShare from titleStr and the intent url rather than currentUrl. The image is the
     * page-supplied shareUrl when one was reported, otherwise the stored app icon.
     */
    private void setShareInfo() {
        try {
            baseShare.setShareType(Platform.SHARE_WEBPAGE);
            baseShare.setTitle(titleStr);
            baseShare.setTitleUrl(url);
            baseShare.setText(titleStr);
            if (shareUrl != null) {
                baseShare.setImageUrl(shareUrl);
            } else {
                baseShare.setImageUrl((String) SpfUtils.get(context, "app_icon", ""));
            }
            baseShare.setSite(titleStr);
            baseShare.setSiteUrl(url);
            baseShare.setUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }


    /**
     * Order matters. An open bind dialog is closed first, and its dismiss listener may then log
     * out or finish. Before any load, back always leaves. After a load it steps back through
     * WebView history and leaves only when there is none. The ad case always opens MainActivity.
     */
    @Override
    public void onBackPressed() {
        if (bindWxDialog != null && bindWxDialog.isShowing()) {
            bindWxDialog.dismiss();
            return;
        }

        if (isShopInitComplete) {
            if (isFromAdActivity) {
                go2Main();
            } else {
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        // Leaving through these non-ad paths also stores isGoneRed as true.
                        SpfUtils.put(context, "isGoneRed", true);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        } else {
            if (isFromAdActivity) {
                go2Main();
            } else {
                SpfUtils.put(context, "isGoneRed", true);
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    /**
     * 跳转主界面的方法
     */
    private void go2Main() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * Does the same flag update as doNotNeedToBindWx without the dialog handling, and also hides
     * the progress bar.
     */
    @Override
    public void getLoggdDataAndJudge(LoggedSyncBean loggedBean) {
        progressBar.setVisibility(View.GONE);
        is_bind_store_init = loggedBean.getUser_info().getIs_bind_store_init();
        mobile_exist = loggedBean.getUser_info().getMobile_exist();
        judgeBindInfo();
    }

    @Override
    public void cancleProgressBar() {
    }


    @Override
    protected void onPause() {
        if (webView != null) webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared before its request, so one WeChat round trip triggers exactly one
        // re-check.
        if (isNeedToRejudgeBindWx) {
            isNeedToRejudgeBindWx = false;
            presenter.judgeBindWX();
        }
        if (isFromWeChatClient) {
            isFromWeChatClient = false;
            presenter.requestShopInfo();
        }
        if (webView != null) webView.onResume();
    }

    @Override
    protected void onNetStatusChange(boolean type) {
        Log.e("==>>>", "onNetStatusChange: " + type);
    }

    /**
     * Wipes the WebView's history, cache and form data, destroys it, empties the container and
     * disposes pending image saves held in compositeDisposable.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != webView) {
            webView.clearHistory();
            webView.clearAnimation();
            webView.clearFormData();
            webView.clearMatches();
            webView.clearCache(true);
            webView.clearFocus();
            webView.removeAllViews();
            webView.destroy();
        }
        framelayout.removeAllViews();
        compositeDisposable.clear();
    }

    @Override
    public boolean onLongClick(View v) {
        // This listener is registered on the WebView itself after it is created, so webView is set
        // whenever this runs.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (null == result) return false;
        int type = result.getType();
        // Only image hits open the save dialog. picSaveUrl may be set after show() because saving
        // waits for the user's tap. Returning false lets the WebView keep its own long-press
        // handling.
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            savePicDialog.show();
            picSaveUrl = result.getExtra();
        }
        return false;
    }


    //////////////////////////////图片长按保存///////////////////////////////////////////////////////

    private void initDialog() {
        // Saving needs write-storage permission. Without it, request code 0x11 is used and
        // onRequestPermissionsResult calls save once permission is granted.
        savePicDialog = new SavePicDialog(context);
        savePicDialog.setClickListener(new SavePicDialog.OnSaveClickListener() {
            @Override
            public void onSave() {
                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    save();
                } else {
                    requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x11);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                save();
            } else {
                // A toast and the permission settings screen appear only when isRejected returns
                // false; otherwise a denial does nothing further.
                boolean permanentStatus = PermissionUtils.isRejected(ShopActivity2.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!permanentStatus) {
                    Toast.makeText(context, getString(R.string.str_write_permission_refuse), Toast.LENGTH_SHORT).show();
                    CommonUtils.intentPermissionActivity(this);
                }
            }
        }
    }

    private void save() {
        // The returned Disposable is kept so onDestroy can dispose it.
        Disposable subscribe = SavePicUtils.saveToloacl(context, picSaveUrl);
        compositeDisposable.add(subscribe);
    }


    //////////////////////////////图片长按保存///////////////////////////////////////////////////////

    @Override
    public void setTitle(String title) {
        // The full title is kept for sharing, while the toolbar shows at most 8 characters. A
        // 12-character title, for example, shows only its first 8.
        titleStr = title;
        if (title.length() > 8) title = title.substring(0, 8);
        tv_title.setText(title);
    }

    @Override
    public void toast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    public void onLogout() {
        // Resets the stored account keys, removes all WebView cookies, clears the push alias and
        // stops push, clears user info, then opens LoginActivity. This activity is not finished
        // here.
        SpfUtils.put(context, "isFirstClickOneKeyShare", true);//用于记录一键分享是否第一次点击
        SpfUtils.put(context, "theCurrentVersionIsLightweight", false);//重置轻量版标记
        SpfUtils.put(context, "docking_shop_url", "");//清空url地址
        SpfUtils.put(context, "wx_user_id", "");//清空userId
        SpfUtils.put(context, "user_nickname", "");//清空昵称
        SpfUtils.put(context, "headimgurl", "");//清空头像

        //清除cookie
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        //删除极光的别名
        JPushInterface.setAlias(context, 1, "");
        JPushInterface.stopPush(getApplicationContext());

        UserInfoUtils.onCleanUserInfo(context);
        //跳转登录界面
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPageFinished(String url) {
        // Records the last finished page for the copy and reload menu items.
        currentUrl = url;
    }

    @Override
    public void onBackShareUrl(String url) {
        // Image address supplied by the page. setShareInfo uses it in place of the app icon.
        shareUrl = url;
    }

    private void loadUrl(String url) {
        loadUrl(url, null);
    }

    /**
     * Shows the container and loads with or without extra cookies. isShopInitComplete and the more
     * button are set whether or not webView exists yet, and from then on onBackPressed uses
     * WebView history.
     */
    private void loadUrl(String url, Map<String, String> cookies) {
        try {
            framelayout.setVisibility(View.VISIBLE);
            if (cookies == null) {
                if (null != webView) {
                    webView.loadUrl(url);
                }
            } else {
                if (null != webView) {
                    webView.loadUrl(url, cookies);
                }
            }
            isShopInitComplete = true;
            rel_more.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            Toast.makeText(context, "网页加载失败，请退出后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private class JavaScriptIntent {
        @JavascriptInterface
        public void shareTo(final String title, final String content, final String description, final String url, final String imageURL) {
            // The page calls in on the JavaBridge thread; the dialog is made on the main thread.
            runOnUiThread(() -> {
                ShareDialog shareDialog = new ShareDialog(ShopActivity2.this, false);
                shareDialog.setClickListener(new ShareDialog.OnDialogClickListener() {
                    @Override
                    public void onItemClick(int which) {
                        // The page's values overwrite baseShare before each choice. Item 2 copies
                        // the page-supplied url, and this menu handles only items 0 to 2.
                        setWebShareInfo(title, content, description, url, imageURL);
                        switch (which) {
                            case 0:
                                sharePlatform = ShareSDK.getPlatform(Wechat.NAME);
                                sharePlatform.share(baseShare);
                                break;
                            case 1:
                                sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                                sharePlatform.share(baseShare);
                                break;
                            case 2:
                                CommonUtils.copyText(context, url);
                                Toast.makeText(context, getString(R.string.str_copy_success), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
                shareDialog.show();
            });
        }
    }

    /**
     * The share text comes from description, and the image is always the stored app icon.
     */
    private void setWebShareInfo(String title, String content, String description, String url, String imageURL) {
        baseShare.setShareType(Platform.SHARE_WEBPAGE);
        baseShare.setTitle(title);
        baseShare.setTitleUrl(url);
        baseShare.setText(description);
        baseShare.setImageUrl((String) SpfUtils.get(context, "app_icon", ""));
        baseShare.setSite(title);
        baseShare.setSiteUrl(url);
        baseShare.setUrl(url);
    }

}
