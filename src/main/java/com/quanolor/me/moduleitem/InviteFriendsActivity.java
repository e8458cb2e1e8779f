/*
 * Shows the invite-friends screen. The avatar URL comes from the launching intent and the app icon
 * from stored preferences. The user id is then posted to the invite endpoint. On a status of "1",
 * the reply becomes an InviteData that fills the invite count, title and QR code, and also fills
 * the shared share parameters. The invite button opens a ShareDialog that sends those parameters
 * to a WeChat chat or Moments, or copies the link. A long press on the QR code saves its image,
 * asking for storage permission first under request code 17. The save task is disposed with the
 * activity.
 */
package com.quanolor.me.moduleitem;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ally.libres.FaceBookImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.imgp.imagepickerlibrary.utils.PermissionUtils;
import com.qbafb.ibrarybasic.SavePicUtils;
import com.qbafb.ibrarybasic.SpfUtils;
import com.qbafb.ibrarybasic.ThemeUtils;
import com.quanolor.R;
import com.quanolor.application.CommonParams;
import com.quanolor.base.BaseActivity;
import com.quanolor.base.BaseModelImpl;
import com.quanolor.base.IBaseModel;
import com.quanolor.me.entity.InviteData;
import com.quanolor.network.ICallBack;
import com.quanolor.util.CommonUtils;
import com.quanolor.view.ShareDialog;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnLongClickListener {

    private FaceBookImageView img_app_icon, img_head, img_code;

    private TextView tv_title_second;

    private TextView tv_my_invite_num;

    private RelativeLayout rel_invite;

    //头像链接
    private String headimgUrl;

    //APP图标
    private String appIconUrl;

    /**
     * Set again on each share choice to the chosen WeChat platform.
     */
    private Platform sharePlatform;

    /**
     * Created empty in initData and filled only by setShareInfo after a successful invite
     * response, so a share chosen before that sends these empty parameters.
     */
    private Platform.ShareParams baseShare;

    /**
     * Null until the invite request succeeds; the copy-link choice checks for this, while the QR
     * code save reads it directly.
     */
    private InviteData data;

    private IBaseModel model;

    /**
     * Handle of the latest QR code save, kept so onDestroy can cancel it.
     */
    private Disposable disposable;

    @Override
    protected void onNetStatusChange(boolean b) {
        Log.e("==>>>", "onNetStatusChange: " + b);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected void initView() {
        TextView tv_title = findViewById(com.ally.libres.R.id.tv_title);
        tv_title.setText(getString(R.string.str_invite_friends));

        rel_invite = findViewById(R.id.rel_invite);
        rel_invite.setOnClickListener(this);

        img_head = findViewById(R.id.img_head);
        img_app_icon = findViewById(R.id.img_app_icon);
        img_code = findViewById(R.id.img_code);
        // Long presses land in onLongClick, which saves the QR code image.
        img_code.setOnLongClickListener(this);

        tv_my_invite_num = findViewById(R.id.tv_my_invite_num);
        ThemeUtils.setThemeColor(context, tv_my_invite_num);
        tv_title_second = findViewById(R.id.tv_title_second);
    }

    @Override
    protected void initData() {
        baseShare = new Platform.ShareParams();

        //获取头像链接和APP图标
        Intent intent = getIntent();
        headimgUrl = intent.getStringExtra("headimgUrl");
        // Falls back to an empty string when no icon has been stored; setShareInfo reads the same
        // key again for the share image.
        appIconUrl = (String) SpfUtils.get(context, "app_icon", "");
        model = new BaseModelImpl();
    }

    @Override
    protected void bindView() {
        ThemeUtils.setThemeColorWithShape(context, rel_invite);
        img_head.loadUrl(headimgUrl);
        img_app_icon.loadUrl(appIconUrl);

        LinkedHashMap<String, String> map = CommonParams.getInstance().getMap();
        // The request body is the common parameter map plus this user's id.
        map.put("wx_user_id", wx_user_id);
        model.doPostData("https://api.shop.example/index/invite_friends?v=v16", map, new ICallBack() {
            @Override
            public void onSuccess(String data) {
                Log.i("", "onSuccess: " + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    // A reply without a status or data key throws JSONException, which is routed
                    // to onFailed and shown as a toast; any status other than "1" shows the
                    // server's msg instead.
                    if (obj.getString("status").equals("1")) {
                        Gson gson = new Gson();
                        // The TypeToken gives Gson the InviteData type; the result replaces the
                        // field so the share dialog and the QR code save read it later.
                        InviteFriendsActivity.this.data = gson.fromJson(obj.getJSONObject("data").toString(), new TypeToken<InviteData>() {
                        }.getType());
                        tv_my_invite_num.setText(InviteFriendsActivity.this.data.getMy_invite_num());
                        tv_title_second.setText(InviteFriendsActivity.this.data.getTitle());
                        // Must run after data is assigned, since every share field is read from
                        // it.
                        setShareInfo();

                        // The QR code is loaded only when the response carries one.
                        if (img_code != null && InviteFriendsActivity.this.data.getInvite_qrcode() != null) {
                            img_code.loadUrl(InviteFriendsActivity.this.data.getInvite_qrcode());
                        }

                    } else {
                        Toast.makeText(context, obj.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailed(e.getMessage());
                }
            }

            @Override
            public void onFailed(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.rel_invite) {
            ShareDialog dialog = new ShareDialog(InviteFriendsActivity.this, false);
            // Position 0 shares to a WeChat chat, 1 to Moments, and 2 copies the invite link; any
            // other position does nothing.
            dialog.setClickListener(position -> {
                switch (position) {
                    case 0:
                        sharePlatform = ShareSDK.getPlatform(Wechat.NAME);
                        sharePlatform.share(baseShare);
                        break;
                    case 1:
                        sharePlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                        sharePlatform.share(baseShare);
                        break;
                    case 2:
                        if (data == null) break;
                        CommonUtils.copyText(context, data.getLink());
                        Toast.makeText(context, getString(R.string.str_copy_cownlink), Toast.LENGTH_SHORT).show();
                        break;
                }
            });
            dialog.show();
        }
    }

    private void setShareInfo() {
        // Shares as a web page: the title doubles as text and site name, the invite link serves as
        // title, site and page URL, and the stored app icon is the picture.
        baseShare.setShareType(Platform.SHARE_WEBPAGE);
        baseShare.setTitle(data.getTitle());
        baseShare.setTitleUrl(data.getLink()); // 标题的超链接
        baseShare.setText(data.getTitle());
        baseShare.setImageUrl((String) SpfUtils.get(context, "app_icon", ""));
        baseShare.setSite(data.getTitle());
        baseShare.setSiteUrl(data.getLink());
        baseShare.setUrl(data.getLink());
    }

    @Override
    public boolean onLongClick(View view) {
        // Saving writes to external storage, so the permission is requested first and the save
        // resumes in onRequestPermissionsResult once granted.
        if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            save();
        } else {
            requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 17);
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void save() {
        disposable = SavePicUtils.saveToloacl(context, data.getInvite_qrcode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops an unfinished QR code save once the screen is gone.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 17 matches the request code used in onLongClick.
        if (requestCode == 17) {
            // An empty result array, as from an interrupted request, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                save();
            } else {
                // When PermissionUtils.isRejected returns false, the user is told the write
                // permission was refused and is sent to the screen opened by
                // CommonUtils.intentPermissionActivity; when it returns true nothing further
                // happens.
                boolean pass = PermissionUtils.isRejected(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!pass) {
                    Toast.makeText(context, getString(R.string.str_write_permission_refuse), Toast.LENGTH_SHORT).show();
                    CommonUtils.intentPermissionActivity(this);
                }
            }
        }
    }
}
