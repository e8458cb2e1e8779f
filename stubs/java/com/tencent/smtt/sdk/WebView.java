// Stand-in for Tencent X5's WebView: the system WebView; there is no X5 core here.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public Object getX5WebViewExtension() {
        return null;
    }
}
