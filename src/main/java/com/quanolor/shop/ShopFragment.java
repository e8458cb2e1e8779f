/*
 * Hosts an X5 web view that shows a shop page, but first checks the user's WeChat, phone and store
 * binding before deciding what address to load. bindView asks the presenter whether WeChat binding
 * is needed, and the answer comes back through needToBindWx or doNotNeedToBindWx. From there
 * judgeBindInfo either shows a bind-phone dialog, runs the shop-init or login-serial requests, or
 * loads the page straight away; each request reports back through a ShopIView callback that ends
 * in loadUrl. The flags isNeedToRejudge and isNeedToRejudgeBindWx are set before the user leaves
 * for another screen or for WeChat, so onResume can rerun the checks. Sharing, copying and
 * reloading go through a share dialog, and long-pressing an image saves it to DCIM/Camera through
 * an RxJava job held in compositeDisposable.
 */
package com.quanolor.shop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.aoliliya.x5webview.IX5Webview;
import com.aoliliya.x5webview.X5Webview;
import com.imgp.imagepickerlibrary.utils.PermissionUtils;
import com.imgp.imagepickerlibrary.view.SavePicDialog;
import com.qbafb.ibrarybasic.SpfUtils;
import com.qbafb.ibrarybasic.glide.GlideApp;
import com.qincis.slideback.DefaultSlideView;
import com.qincis.slideback.SlideBack;
import com.qincis.slideback.SlideControlLayout;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.WebView;
import com.quanolor.LoggedSyncBean;
import com.quanolor.R;
import com.quanolor.base.BaseFragment;
import com.quanolor.me.BindMobileActivity;
import com.quanolor.shop.entity.ShopInitBean;
import com.quanolor.shop.iview.ShopIView;
import com.quanolor.shop.presenter.ShopPresenter;
import com.quanolor.util.CommonUtils;
import com.quanolor.view.BindWxDialog;
import com.quanolor.view.ShareDialog;
import com.quanolor.view.TwoBtnDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

//商城网页界面
public class ShopFragment  extends BaseFragment implements ShopIView, View.OnLongClickListener, IX5Webview {

    /**
     * Argument key under which newInstance stores the page address, read back in onCreate.
     */
    private static final String ARG_PARAM1 = "url";

    /**
     * Page address to load; judgeBindInfo matches it against docking_shop_url, getWFXData appends
     * the login serial to it, and setShareInfo shares it.
     */
    private String url;

    private FrameLayout framelayout;
    private X5Webview webView;

    private ShopPresenter presenter;

    private TextView tv_title;
    private RelativeLayout rel_more;
    /**
     * One share-parameter object reused by every share path, each of which overwrites its fields
     * before calling a platform.
     */
    private Platform.ShareParams baseShare;
    private Platform sharePlatform;
    /**
     * Time of the last exitApp press; starting at zero makes the first press always exceed the
     * 2000 ms window and show the hint.
     */
    private long exitTime = 0;
    private OnFragmentInteractionListener mListener;

    /**
     * Image address the page reports through onBackShareUrl; while it is still null, setShareInfo
     * falls back to the stored app icon.
     */
    private String shareUrl = null;

    //从服务器请求得到店铺信息
    private String shopInitUrl = "";
    /**
     * Together with shopInitUrl these are filled by getShopInitData and reused for the share sent
     * by the find-user button.
     */
    private String shopInitTitle = "";
    private String shopInitDescription = "";
    private RelativeLayout rel_new_user;
    private RelativeLayout rel_go_to_wx;

    //设置页面配置时用到的定向地址
    private String docking_shop_url;
    /**
     * Both flags are compared with "0" in judgeBindInfo, so each caller sets them from the user
     * info before calling it.
     */
    private String is_bind_store_init;
    private String mobile_exist;
    /**
     * Bind-phone dialog; type 0 opens BindMobileActivity, and type 1 cancels and asks the host to
     * exit.
     */
    private TwoBtnDialog dialog;
    //是否需要重新判断
    private boolean isNeedToRejudge;
    //是否需要重新绑定微信
    private boolean isNeedToRejudgeBindWx;
    /**
     * Shown by onLongClick when an image is pressed; its save button starts the permission check
     * and then save.
     */
    private SavePicDialog savePicDialog;

    //保存图片url
    private String picSaveUrl = "";

    private LinearLayout noUserInfoLinear;
    /**
     * Holds the image-save subscriptions so onDestroy can clear any that are still running.
     */
    private CompositeDisposable compositeDisposable;

    //网页当前url
    private String currentUrl  = "";
    /**
     * Full page title kept untruncated for sharing, while the title bar shows at most 8
     * characters.
     */
    private String titleStr  = "";


    /**
     * Created and shown only on the first needToBindWx call; later calls find it non-null and do
     * nothing.
     */
    private BindWxDialog bindWxDialog;


    public ShopFragment() {
    }

    public static ShopFragment newInstance(String param1) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments url stays null.
        if (getArguments() != null) {
            url = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    protected void initView() {


        // The back row is hidden; going back is handled by the slide gesture set up in bindView.
        LinearLayout linear_back = findViewWithId(R.id.linear_back);
        linear_back.setVisibility(View.GONE);

        final LinearLayout linear_closed = findViewWithId(R.id.linear_closed);
        linear_closed.setOnClickListener(this);

        tv_title = findViewWithId(com.ally.libres.R.id.tv_title);
        // The web view is created in code with this fragment as its callback receiver, so
        // setTitle, onPageFinished and onBackShareUrl are called from it.
        webView = new X5Webview(getActivity(),this);
        webView.setOnLongClickListener(this);

        // A non-null extension means the X5 core loaded; the result is only logged.
        if (webView.getX5WebViewExtension() != null) {
            Log.i("ssshhhoooppp","initView: x5加载成功");
        } else {
            Log.i("ssshhhoooppp","initView: x5加载失败");

        }

        framelayout = findViewWithId(R.id.framelayout);

        framelayout.addView(webView);

        noUserInfoLinear = findViewWithId(R.id.linear_no_user_info);

        // The more button stays hidden until loadUrl makes it visible, so sharing is offered only
        // once a page load has started.
        rel_more = findViewWithId(R.id.rel_more);
        //打开更多
        rel_more.setVisibility(View.GONE);
        rel_more.setOnClickListener(this);

        linear_closed.setOnClickListener(this);

        linear_back.setOnClickListener(this);
        rel_more.setOnClickListener(this);

        // These buttons sit in the no-user-info panel shown by judgeNewUserVisible.
        Button btn_new_user = findViewWithId(R.id.btn_new_user);
        Button btn_find_user = findViewWithId(R.id.btn_find_user);
        btn_new_user.setOnClickListener(this);
        btn_find_user.setOnClickListener(this);

        rel_go_to_wx = findViewWithId(R.id.rel_go_to_wx);
        rel_new_user = findViewWithId(R.id.rel_new_user);
    }


    /**
     * 初始化数据源信息
     * */
    @Override
    protected void initData() {
        //商城定向地址
        docking_shop_url = (String) SpfUtils.get(context, "docking_shop_url","");

        baseShare = new Platform.ShareParams();

        // The presenter needs context, so it is created here, before bindView calls judgeBindWX;
        // its results return through this fragment's ShopIView methods.
        presenter = new ShopPresenter(context, this,wx_user_id);

        dialog = new TwoBtnDialog(context);
        dialog.setListener(new TwoBtnDialog.OnItemClickListener() {
            @Override
            public void onClickListener(int type) {
                if (type == 0) {
                    // Set before leaving so that onResume re-requests shop info when the user
                    // returns from binding a phone.
                    isNeedToRejudge = true;
                    //去绑定手机号
                    Intent intent = new Intent(context, BindMobileActivity.class);
                    startActivity(intent);
                    dialog.cancel();

                } else if (type == 1) {
                    //取消
                    dialog.cancel();
                    //通知宿主界面退出
                    mListener.onExit();
                }
            }
        });

        // Must exist before save runs and before onDestroy clears it.
        compositeDisposable = new CompositeDisposable();

        initSaveDialog();
    }

    @Override
    protected void bindView() {

        tv_title.setText("商城");

        // Starts the binding chain; the answer arrives in needToBindWx or doNotNeedToBindWx.
        presenter.judgeBindWX();

        // A slide-back gesture runs the same logic as the back key in onBackClick.
        SlideBack.create()
                .slideView(new DefaultSlideView(getContext()))
                .attachToActivity(getAttachActivity())
                .setOnBackListener(new SlideControlLayout.OnBackListener() {
                    @Override
                    public void slideBack() {
                        onBackClick();
                    }
                });

    }



    @Override
    public void needToBindWx(final LoggedSyncBean bean) {

        if (bindWxDialog == null) {
            bindWxDialog = new BindWxDialog(context);
            bindWxDialog.setListener(new BindWxDialog.OnBindClickListener() {
                @Override
                public void click() {

                    // Marks that WeChat was opened, so onResume reruns judgeBindWX once the user
                    // comes back.
                    isNeedToRejudgeBindWx = true;

                    //第一个参数表示分享类型 1.文本分享 2.图片分享 4.链接分享 5.音乐分享
                    baseShare.setShareType(Platform.SHARE_WEBPAGE);
                    // The share content comes from the server's share_info, not from the current
                    // page.
                    baseShare.setTitle(bean.getShare_info().getTitle());
                    baseShare.setTitleUrl(bean.getShare_info().getLink());
                    baseShare.setText(bean.getShare_info().getDescription());
                    baseShare.setImageUrl(bean.getShare_info().getImage());
                    baseShare.setSite(bean.getShare_info().getTitle());
                    baseShare.setSiteUrl(bean.getShare_info().getLink());
                    baseShare.setUrl(bean.getShare_info().getLink());
                    Platform platform2 = ShareSDK.getPlatform(Wechat.NAME);
                    platform2.share(baseShare);
                }
            });
            bindWxDialog.show();
        }
    }

    @Override
    public void doNotNeedToBindWx(LoggedSyncBean syncBean) {
        // A bind dialog left open from an earlier check is closed once binding is confirmed.
        if (bindWxDialog != null && bindWxDialog.isShowing()) {
            bindWxDialog.dismiss();
        }

        //已了解情况，直接传递is_bind_store_init，mobile_exist
        is_bind_store_init = syncBean.getUser_info().getIs_bind_store_init();
        mobile_exist = syncBean.getUser_info().getMobile_exist();
        judgeBindInfo();
    }


    /**
     * Decides what to load; for example, with url containing docking_shop_url, is_bind_store_init
     * "0" and mobile_exist "0" the phone dialog shows, with mobile_exist "1" shop init is
     * requested, and with is_bind_store_init "1" and a non-empty wx_user_id the login serial is
     * requested. A url not containing docking_shop_url loads directly.
     */
    private void judgeBindInfo() {
        //在商城url定向地址为空情况下，按商城内容处理
        if (url.contains(docking_shop_url)) {

            if (is_bind_store_init.equals("0")) {
                if (mobile_exist.equals("0")) {
                    showBindDialog("该功能需要绑定手机号");
                } else {
                    //商城首次进入，绑定用户信息
                    presenter.requestShopInit();
                }
            } else {
                // With an empty wx_user_id this branch loads nothing.
                if (!wx_user_id.equals("")) {
                    //界面切换
                    if (noUserInfoLinear.getVisibility() == View.VISIBLE) {
                        noUserInfoLinear.setVisibility(View.GONE);
                        framelayout.setVisibility(View.VISIBLE);
                    }
                    presenter.requestWFX(url);
                }
            }
        } else {
            // Every load after a completed check sends the afb_alipay_native header set to "1".
            HashMap<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("afb_alipay_native", "1");
            loadUrl(url,extraHeaders);
        }
    }

    //将结果交给网页处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Activity results are forwarded so the web view can finish requests it started.
        webView.onActivityResult(requestCode,resultCode,data);
    }

    private void showBindDialog(String str) {
        dialog.setTitleStr(str);
        dialog.show();
    }

    //商城初始化
    @Override
    public void getShopInitData(ShopInitBean shopInitBean) {

        // Saved for the find-user share before the status decides the next step.
        shopInitUrl = shopInitBean.getData().getLink();
        shopInitTitle = shopInitBean.getData().getTitle();
        shopInitDescription = shopInitBean.getData().getDescription();

        // Status "0" shows the matching title and requests the shop settings; any other status
        // reveals the web container and loads the page.
        if (shopInitBean.getStatus().equals("0")) {
            tv_title.setText("匹配用户信息");
            presenter.requestShopSetting();
        } else {
            if (noUserInfoLinear.getVisibility() == View.VISIBLE) {
                noUserInfoLinear.setVisibility(View.GONE);
                framelayout.setVisibility(View.VISIBLE);
            }
            HashMap<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("afb_alipay_native", "1");

            loadUrl(url,extraHeaders);
        }
    }

    @Override
    public void judgeNewUserVisible(String init_new_user_login_store_enable) {
        //显示无用户信息界面
        framelayout.setVisibility(View.GONE);
        noUserInfoLinear.setVisibility(View.VISIBLE);

        // "0" offers the go-to-WeChat row; any other value offers the new-user row.
        if (init_new_user_login_store_enable.equals("0")) {
            rel_go_to_wx.setVisibility(View.VISIBLE);
            rel_new_user.setVisibility(View.GONE);
        } else {
            rel_go_to_wx.setVisibility(View.GONE);
            rel_new_user.setVisibility(View.VISIBLE);
        }

    }

    //商城验证接口取得序列号
    @Override
    public void getWFXData(String wef_login_info) {
        //保存序列号
        SpfUtils.put(context,"wef_login_info",wef_login_info);
        // The serial is appended with no separator, so url must already end where the serial
        // belongs, for example "…login=" followed by the serial.
        HashMap<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("afb_alipay_native", "1");
        loadUrl(url+wef_login_info,extraHeaders);

    }

    //窗口中的点击事件
    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.rel_more) {
            //分享窗体按钮
            final ShareDialog dialog = new ShareDialog(context,true);
            dialog.setClickListener(new ShareDialog.OnDialogClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Positions are 0 for a WeChat friend, 1 for Moments, 2 to copy the current
                    // address and 3 to reload it.
                    switch (pos) {
                        case 0:
                            // setShareInfo must run first because baseShare may still hold fields
                            // from an earlier share.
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
                            Toast.makeText(context, "链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            // The reload uses the last finished page address and sends no extra
                            // headers.
                            webView.loadUrl(currentUrl);
                            break;
                    }
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.btn_new_user) {
            presenter.requestBindStoreInitialized();
        } else if (v.getId() == R.id.btn_find_user) {
            // The user leaves for WeChat to find an account, so shop info is rechecked on return.
            isNeedToRejudge = true;
            //商城未与用户进行绑定
            //跳转到微信分享界面

            //第一个参数表示分享类型 1.文本分享 2.图片分享 4.链接分享 5.音乐分享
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


        } else if (v.getId() == R.id.linear_closed){
            //通知宿主界面退出
            mListener.onExit();
        }
    }

    @Override
    public void enterWithNewUser() {
        // New users load the page without the extra header.
        framelayout.setVisibility(View.VISIBLE);
        noUserInfoLinear.setVisibility(View.GONE);
        loadUrl(url);
    }


    //设置分享参数
    private void setShareInfo() {
        // Shares the original url with the page title; any exception is printed and reported to
        // Bugly instead of breaking the share click.
        try {
            //第一个参数表示分享类型 1.文本分享 2.图片分享 4.链接分享 5.音乐分享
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
     * 从请求同步得到的有效性
     * */
    @Override
    public void getLoggdDataAndJudge(LoggedSyncBean syncBean) {
        // Same as doNotNeedToBindWx, but without closing the bind dialog.
        is_bind_store_init = syncBean.getUser_info().getIs_bind_store_init();
        mobile_exist = syncBean.getUser_info().getMobile_exist();
        judgeBindInfo();
    }


    @Override
    public void onPause() {
        // The web view is paused before the fragment itself.
        if (webView != null) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();

        //绑定公众号完成需要重新判断状态
        if (isNeedToRejudgeBindWx) {
            // Each flag is cleared before its request, so one return from another screen triggers
            // one check.
            isNeedToRejudgeBindWx = false;
            presenter.judgeBindWX();
        }

        if (isNeedToRejudge) {
            isNeedToRejudge = false;
            presenter.requestShopInfo();
        }

        if (webView != null) {
            webView.onResume();
        }
    }


    @Override
    public void onDestroy() {
        // Clears the history, cache and views, then destroys the web view last, after which it
        // must not be used.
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

        // Disposes running save jobs so their callbacks don't run after the fragment is gone.
        compositeDisposable.clear();

        super.onDestroy();
    }

    @Override
    public void setTitle(String title) {
        titleStr = title;
        // For example, a 10-character title shows its first 8 characters, while titleStr keeps all
        // 10.
        int len = title.length();

        tv_title.setText(len > 8 ? title.substring(0,8) : title);
    }

    @Override
    public void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }



    @Override
    public void onPageFinished(String url) {
        // Tracks the last finished page, which copy and reload use instead of url.
        currentUrl = url;
    }

    @Override
    public void onBackShareUrl(String url) {
        //分享中显示图标
        shareUrl = url;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnFragmentInteractionListener or attaching throws.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach mListener is null until the next attach.
        mListener = null;
    }

    @Override
    public boolean onLongClick(View v) {
        //获取长按位置的节点信息
        WebView.HitTestResult result = webView.getHitTestResult();
        if (null == result) {
            return false;
        }

        int type = result.getType();

        // Only plain images and images inside links are offered for saving; the address is stored
        // before the user taps save.
        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            //保存在本地
            savePicDialog.show();
            picSaveUrl = result.getExtra();
        }

        // Returning false leaves the long press unconsumed, so default handling still runs.
        return false;
    }

    private void initSaveDialog() {

        savePicDialog = new SavePicDialog(context);
        savePicDialog.setClickListener(new SavePicDialog.OnSaveClickListener() {
            @Override
            public void onSave() {


                // Request code 17 is matched in onRequestPermissionsResult, which calls save once
                // access is granted.
                if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    save();
                } else {
                    requestPermission(ShopFragment.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
                }



            }
        });
    }

    private void loadUrl(String url) {
        loadUrl(url,null);
    }

    /**
     * A null headers map means a plain load; any exception is reported to Bugly and shown as a
     * load-failure toast.
     */
    private void loadUrl(String url, Map<String, String> extraHeaders) {
        try {

            framelayout.setVisibility(View.VISIBLE);
            if (extraHeaders == null) {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            } else {
                if (webView != null) {
                    webView.loadUrl(url, extraHeaders);
                }
            }

            // Shown after each load so sharing becomes available.
            rel_more.setVisibility(View.VISIBLE);
        }catch (Exception e) {
            CrashReport.postCatchedException(e);
            Toast.makeText(context, "网页加载失败，请退出后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If the grant arrives, the image saves; otherwise, when PermissionUtils.isRejected
        // returns false, a toast explains the refusal and the permission settings screen opens.
        if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                save();
            } else {
                if (!PermissionUtils.isRejected(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showToast(getString(R.string.str_write_permission_refuse));
                    CommonUtils.intentPermissionActivity(getAttachActivity());
                }
            }
        }
    }

    private void save() {


        //下载图片并保存到相册
        Disposable disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                Log.d("TAG", "subscribe:" + Thread.currentThread().getName());

                Bitmap bitmap = GlideApp.with(context)
                        .asBitmap()
                        .load(Uri.parse(picSaveUrl))
                        .submit()
                        .get();

                // The DCIM/Camera folder under external storage is created if it is missing.
                File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera") ;

                if (!file.exists()){
                    file.mkdirs() ;
                }

                // The name is the current time in milliseconds, for example 1234567890123.jpg.
                String fileName = System.currentTimeMillis()+".jpg";
                File file2 = new File(file,fileName);
                FileOutputStream out = new FileOutputStream(file2);
                // The finally block closes the stream even when compressing or flushing throws.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } finally {
                    out.close();
                }
                // The bitmap is recycled only after the file is written.
                bitmap.recycle();

                //发布系统显示图片广播
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+file2.getAbsolutePath())));
                // The emitted text becomes the toast shown on the main thread.
                emitter.onNext("图片已保存到本地");
            }
        }).onTerminateDetach()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String ss) {
                        Log.d("TAG", "subscribe:" + Thread.currentThread().getName());
                        Toast.makeText(context, ss, Toast.LENGTH_SHORT).show();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                    }
                });

        // Kept so onDestroy can dispose it.
        compositeDisposable.add(disposable);
    }

        /**
         * The host's onExit is called by the close button, by cancelling the bind dialog and by
         * going back with no history.
         */
        public interface OnFragmentInteractionListener {
        void onExit();
    }


    @Override
    public void cancleProgressBar() {
    }






    /**
     * Used by the slide-back gesture registered in bindView.
     */
    public void onBackClick() {
        // The web view goes back a page while it has one; otherwise the host is told to exit.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                mListener.onExit();
            }
        }
    }

    //退出APP
    private void exitApp() {
        // exitTime is updated on every call, so presses 1500 ms apart exit, while presses 2500 ms
        // apart show the hint again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT).show();
        } else {
            mListener.onExit();
        }
        exitTime = System.currentTimeMillis();
    }

    @Override
    public void onLogout() {

    }
}
