/*
 * Callbacks with the same shapes as WebViewClient and WebChromeClient hooks, letting a host decide
 * URL handling, substitute responses, handle JavaScript alerts and follow page loading and its
 * progress.
 */
package com.melrovel.library.listener;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface OnWebViewLoadListener {
    boolean shouldOverrideUrlLoading(WebView webView, String url);
    WebResourceResponse shouldInterceptRequest(WebView webView, String url);
    boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult);//处理js里面的alert函数
    void onPageStarted(WebView webView, String url, Bitmap bitmap);
    void onPageFinished(WebView view, String url);
    //页面加载进度
    void onProgressChanged(WebView webView, int progress);
}
