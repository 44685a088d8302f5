/*
 * Builds its WebView in addWebView; every other public method delegates to that WebView and does
 * nothing, or returns false, while none exists, that is before addWebView or after destroyWebView.
 * The two client objects read the listener field at callback time, so the listener may be set
 * before or after addWebView, and a later set replaces the earlier one. With no listener the
 * clients fall back to the platform's defaults: no URL override, no request interception and the
 * built-in alert. The optional progress bar is updated in onProgressChanged before the listener
 * hears the value.
 */
package com.melrovel.library.ui.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.melrovel.library.listener.OnWebViewLoadListener;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * Holder for one WebView (JavaScript and DOM storage on) that forwards its page, request, alert and
 * progress callbacks to an OnWebViewLoadListener. Call addWebView before anything else.
 */
public class WebViewLayout extends FrameLayout {

    /**
     * Null until addWebView and again after destroyWebView; the null checks in each delegate rely
     * on this.
     */
    private WebView mWebView;
    /**
     * Null unless addWebView was called with showProgress.
     */
    private ProgressBar mProgressBar;
    private OnWebViewLoadListener onWebViewLoadListener;

    public WebViewLayout(Context context) {
        this(context, null);
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the WebView with the given params. With showProgress a thin bar along the top follows
     * the load progress and hides once the page is loaded.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void addWebView(boolean showProgress, FrameLayout.LayoutParams params) {
        mWebView = new WebView(getContext());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the WebView load the URL itself; true means the listener handled it.
                return onWebViewLoadListener != null && onWebViewLoadListener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // null lets the WebView fetch the resource as usual.
                return onWebViewLoadListener != null ? onWebViewLoadListener.shouldInterceptRequest(view, url) : null;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (onWebViewLoadListener != null) {
                    onWebViewLoadListener.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (onWebViewLoadListener != null) {
                    onWebViewLoadListener.onPageFinished(view, url);
                }
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning false lets the WebView show its own alert.
                return onWebViewLoadListener != null && onWebViewLoadListener.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar != null) {
                    mProgressBar.setProgress(newProgress);
                    // 100 hides the bar and anything lower shows it again, so a new load brings
                    // the bar back.
                    mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                if (onWebViewLoadListener != null) {
                    onWebViewLoadListener.onProgressChanged(view, newProgress);
                }
            }
        });
        // Added before the bar, so the bar, drawn later by the FrameLayout, lies over the page
        // along the top edge.
        addView(mWebView, params);
        if (showProgress) {
            mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // Matches the 0..100 range that onProgressChanged reports.
            mProgressBar.setMax(100);
            addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenSizeUtils.dp2px(getContext(), 2)));
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        // Ignored while no WebView exists, so call it after addWebView.
        if (mWebView != null) {
            mWebView.addJavascriptInterface(object, name);
        }
    }

    public void setOnWebViewLoadListener(OnWebViewLoadListener onWebViewLoadListener) {
        this.onWebViewLoadListener = onWebViewLoadListener;
    }

    public void loadUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Loads an HTML fragment; relative links in it resolve against baseUrl.
     */
    public void loadHtml(String baseUrl, String html) {
        if (mWebView != null) {
            // Uses UTF-8 for the content and passes no history URL.
            mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
        }
    }

    public boolean canGoBack() {
        return mWebView != null && mWebView.canGoBack();
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * Detaches and destroys the WebView; the layout is empty and unusable afterwards.
     */
    public void destroyWebView() {
        if (mWebView != null) {
            // Detached from the layout before it is stopped and destroyed. A progress bar added by
            // addWebView stays in the layout.
            removeView(mWebView);
            mWebView.stopLoading();
            mWebView.destroy();
            // Clearing the field turns every later delegate call into a no-op instead of a call on
            // a destroyed WebView.
            mWebView = null;
        }
    }
}
