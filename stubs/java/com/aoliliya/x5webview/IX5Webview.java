// Stand-in for the x5webview library's callback interface: what the web view reports to its host.
package com.aoliliya.x5webview;

public interface IX5Webview {
    void setTitle(String title);

    void onPageFinished(String url);

    void onBackShareUrl(String url);

    void toast(String toast);

    void onLogout();

    void cancleProgressBar();
}
