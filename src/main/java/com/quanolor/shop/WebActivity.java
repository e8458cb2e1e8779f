/*
 * Shows a web page from the intent's "url" extra in an X5 web view, and lets the user share it or
 * save images from it. The page title comes back through setTitle and is kept for sharing. The
 * "more" button opens a share dialog that sends the page to WeChat or WeChat Moments through
 * ShareSDK, or copies the address. A long press on an image opens a save dialog, which saves once
 * storage permission is granted. bindView needs framelayout from initView and url from initData to
 * be set before it runs, and the activity passes its lifecycle and activity results on to the web
 * view.
 */
package com.quanolor.shop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aoliliya.x5webview.IX5Webview;
import com.aoliliya.x5webview.X5Webview;
import com.imgp.imagepickerlibrary.view.SavePicDialog;
import com.qbafb.ibrarybasic.SavePicUtils;
import com.qbafb.ibrarybasic.SpfUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.quanolor.R;
import com.quanolor.base.BaseActivity;
import com.quanolor.util.CommonUtils;
import com.quanolor.view.ShareDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class WebActivity extends BaseActivity implements View.OnLongClickListener, IX5Webview {

    /**
     * Created in bindView and added to framelayout; onDestroy clears its state and destroys it.
     */
    private X5Webview webView;
    private ShareDialog shareDialog;
    /**
     * Platform name chosen by the share dialog item and read by showShare through
     * ShareSDK.getPlatform, so it must be set before showShare runs.
     */
    private String SHARE_NAME = "";
    private TextView tv_title;
    /**
     * url is the normalized address from the intent; urlTitle is filled by setTitle and used as
     * the share title, text and site; shareUrl is set by onBackShareUrl and, when not null, used
     * as the share image.
     */
    private String url, urlTitle = "", shareUrl = null;
    private FrameLayout framelayout;
    /**
     * Image address from the last long press on an image, read by save once permission allows it.
     */
    private String picSaveUrl = "";
    private SavePicDialog savePicDialog;

    /**
     * Holds the image-save subscriptions so that onDestroy can clear them.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onNetStatusChange(boolean netStatus) {
        Log.e("==>>>", "onNetStatusChange: " + netStatus);
    }

    /**
     * Puts the page address in the "url" extra, which initData reads.
     */
    public static void start(Context activity, String url) {
        Intent i = new Intent(activity, WebActivity.class);
        i.putExtra("url", url);
        activity.startActivity(i);
    }

    public static void start(Context activity, String url, String title) {
        Intent i = new Intent(activity, WebActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", title);
        activity.startActivity(i);
    }

    @Override
    public void onBackShareUrl(String url) {
        this.shareUrl = url;
    }

    @Override
    protected void initView() {
        framelayout = findViewById(R.id.framelayout);

        tv_title = findViewById(com.ally.libres.R.id.tv_title);

        RelativeLayout rel_more = findViewById(R.id.rel_more);
        rel_more.setOnClickListener(this);
        findViewById(R.id.linear_back).setOnClickListener(this);
        LinearLayout linear_closed = findViewById(R.id.linear_closed);
        linear_closed.setOnClickListener(this);
        linear_closed.setVisibility(View.GONE);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
        if (!url.contains("http"))
            url = "http://" + url;

        shareDialog = new ShareDialog(this, false);
        shareDialog.setClickListener(new ShareDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(int type) {
                // 0 shares to WeChat, 1 to WeChat Moments, 2 copies the launch url (not the page
                // currently shown) and shows a "link copied to clipboard" toast; other values do
                // nothing.
                switch (type) {
                    case 0://wx

                        SHARE_NAME = Wechat.NAME;
                        showShare();

                        break;
                    case 1://wx_f
                        SHARE_NAME = WechatMoments.NAME;
                        showShare();
                        break;
                    case 2://copy
                        CommonUtils.copyText(context, url);
                        Toast.makeText(context, "链接已复制到剪贴板", Toast.LENGTH_SHORT).show();

                        break;
                }
            }
        });


        compositeDisposable = new CompositeDisposable();

        initDialog();
    }

    private void setShareInfo() {
    }

    /**
     * Builds webpage share params from urlTitle and url, picks the platform named by SHARE_NAME
     * and shares; the listener only logs errors, and any exception is printed and reported to
     * Bugly.
     */
    private void showShare() {

        try {

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(urlTitle);
            sp.setTitleUrl(url);
            sp.setText(urlTitle);
            // Prefers the image from the page callback; otherwise it uses the stored "app_icon"
            // preference, which falls back to an empty string.
            if (this.shareUrl != null)
                sp.setImageUrl(shareUrl);
            else
                sp.setImageUrl((String) SpfUtils.get(context, "app_icon", ""));

            sp.setSite(urlTitle);
            sp.setSiteUrl(url);
            sp.setUrl(url);

            Platform platform = ShareSDK.getPlatform(SHARE_NAME);
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                }

                @Override
                public void onError(Platform platform, int arg1, Throwable arg2) {
                    Log.e("aa", "---------onError==arg1==" + arg1 + "---------arg2==" + arg2);
                }

                @Override
                public void onCancel(Platform platform, int i) {

                }
            });
            platform.share(sp);


        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void bindView() {
        try {
            webView = new X5Webview(this,this);
            webView.setOnLongClickListener(this);

            if (webView.getX5WebViewExtension() != null) {
                Log.i("ssshhhoooppp", "initView: x5加载成功");
            } else {
                Log.i("ssshhhoooppp", "initView: x5加载失败");
            }



            framelayout.addView(webView);


            if (null != webView) {
                webView.loadUrl(url);
            }

        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.rel_more:
                shareDialog.show();
                break;
            case R.id.linear_back:
                finish();
                break;
            case R.id.linear_closed:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else
            finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears pending saves, wipes history, cache, form data and child views, then destroys the
        // web view before emptying its container.
        super.onDestroy();

        compositeDisposable.clear();

        if (webView != null) {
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is passed to the web view, whatever the request code.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Save dialog: saves at once if storage write permission is held, otherwise requests it with
     * code 17, which onRequestPermissionsResult matches.
     */
    private void initDialog() {
        try {
            savePicDialog = new SavePicDialog(context);

            savePicDialog.setClickListener(new SavePicDialog.OnSaveClickListener() {
                @Override
                public void onSave() {
                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        save();
                    else
                        requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested under code 17, so checking the first result is enough
        // to decide whether to save.
        if (requestCode == 17 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) save();
    }

    private void save() {
        // Starts saving picSaveUrl; the returned Disposable is added so that onDestroy can cancel
        // it.
        Disposable disposable = SavePicUtils.saveToloacl(context, picSaveUrl);
        compositeDisposable.add(disposable);
    }

    @Override
    public boolean onLongClick(View v) {

        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null)
            return false;
        int type = result.getType();
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {//长按图片，长按带链接的图片

            savePicDialog.show();
            // For these hit types the extra is the image's address; setting it after show still
            // works because saving waits for the user's tap.
            picSaveUrl = result.getExtra();
        }
        return false;
    }

    @Override
    public void setTitle(String title) {
        urlTitle = title;
        tv_title.setText(urlTitle.length() > 8 ? urlTitle.substring(0, 8) : urlTitle);
    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void cancleProgressBar() {

    }
}
