// Stand-in for ShareSDK's Platform: share() logs what would be shared and tells the listener.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * ShareSDK hands the share to the target app and calls the listener later, but this stub calls
     * onComplete at once on the caller's thread, with an empty map, and never calls onError or
     * onCancel.
     */
    public void share(ShareParams sp) {
        Log.i("ShareSDK", name + " share: " + sp.title + " " + sp.url + " image " + sp.imageUrl);
        ShareSDK.record(name, sp);
        if (listener != null) listener.onComplete(this, 9, new HashMap<String, Object>());
    }

    public static class ShareParams {
        private int shareType;
        private String title, titleUrl, text, imageUrl, site, siteUrl, url;

        public int getShareType() { return shareType; }
        public void setShareType(int shareType) { this.shareType = shareType; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getTitleUrl() { return titleUrl; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
        public String getText() { return text; }
        public void setText(String text) { this.text = text; }
        public String getImageUrl() { return imageUrl; }
        public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
        public String getSite() { return site; }
        public void setSite(String site) { this.site = site; }
        public String getSiteUrl() { return siteUrl; }
        public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
