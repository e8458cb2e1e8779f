/*
 * Shares a text and a list of images to WeChat in three steps. The text goes to the clipboard at
 * once, then a background thread downloads each image and stores it in the media store. The main
 * thread then starts WeChat's share screen with the stored image URIs. The context held since
 * construction is the only state the steps share.
 */
package com.quanolor.wechatutil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.quanolor.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一键分享到微信: 复制文字, 下载图片, 打开微信的分享页
 */
public class OneKeyShareHelper {

    private Context context;

    public OneKeyShareHelper(Context context) {
        this.context = context;
    }

    /**
     * @param type        0 朋友圈, 1 好友
     * @param versionName 微信版本; 6.7.3 起微信不再读取 Kdescription, 所以文字总是先复制到剪贴板
     */
    public void startOneKeyShare(final int type, final List<String> imagePaths, final String content, String versionName) {
        // Copied on the caller's thread before any download starts, so the text is in place
        // whatever happens to the images.
        CommonUtils.copyText(context, content);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Uri> uris = new ArrayList<>();
                OkHttpClient client = new OkHttpClient();
                // Images that throw, get a non-2xx answer or are not stored are skipped. Example:
                // paths a, b, c with b failing give two URIs, titled share_0 and share_2.
                for (int i = 0; i < imagePaths.size(); i++) {
                    try (Response response = client.newCall(new Request.Builder().url(imagePaths.get(i)).build()).execute()) {
                        if (response.isSuccessful()) {
                            byte[] bytes = response.body().bytes();
                            // 存进相册, 微信才能读到
                            String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length), "share_" + i, null);
                            if (uri != null) {
                                uris.add(Uri.parse(uri));
                            }
                        }
                    } catch (Exception e) {
                        // 下载失败的图片不分享
                    }
                }
                // Posted to the main looper only after the loop ends, so the share screen starts
                // once, even when the URI list is empty.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        // Type 0 targets ShareToTimeLineUI; any other value targets ShareImgUI.
                        intent.setComponent(new ComponentName("com.tencent.mm", type == 0
                                ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI"));
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                        intent.putExtra("Kdescription", content);
                        // NEW_TASK lets the held context start the activity even when that context
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        }).start();
    }
}
