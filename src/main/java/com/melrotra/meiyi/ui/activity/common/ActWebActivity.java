/*
 * Shows a web page whose title and address come from the intent extras "keyTitle" and "keyUrl". A
 * WebView is created inside the layout, and a JavaScript bridge is exposed to the page as
 * "Android". Requests from the page to dial a number or open a customer-service chat come back
 * through the OnActJsListener methods. The navigation back button and the hardware back key both
 * step back through the web history first, and close the screen only when no earlier page is left.
 */
package com.melrotra.meiyi.ui.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.melrovel.library.listener.OnWebViewLoadListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.webview.WebViewLayout;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.ShareHelp;
import com.melrotra.meiyi.common.js.ActWebJsFunction;
import com.melrotra.meiyi.common.listener.OnActJsListener;

public class ActWebActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, OnWebViewLoadListener, OnActJsListener {
    private NavigationBarLayout nav_web;
    private WebViewLayout web_info;
    /**
     * Read from the "keyUrl" extra. When that extra is absent it stays null and no page is loaded.
     */
    private String mWebUrl;
    /**
     * Created lazily on the first customer-service request and reused after that.
     */
    private ShareHelp mShareHelp;

    @Override
    protected void onInitView() {
        nav_web = findViewById(R.id.nav_web);
        web_info = findViewById(R.id.web_info);
    }

    @Override
    protected void onInitData(Bundle mSaveInstanceState) {
        web_info.addWebView(true, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The bridge and the load listener are attached before loadUrl runs, so the first page can
        // already reach "Android" and report its load events.
        web_info.addJavascriptInterface(new ActWebJsFunction(this), "Android");
        web_info.setOnWebViewLoadListener(this);

        // Falls back to the generic detail title when no "keyTitle" extra was passed.
        nav_web.setNavBarTitle(getStringExtra("keyTitle", getString(R.string.text_detail)));
        mWebUrl = getStringExtra("keyUrl");
        loadUrl();
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onInitListener() {
        nav_web.setOnNavigationBarClickListener(this);
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_web;
    }

    @Override
    public void onBackClick(View v) {
        doFinish();
    }

    @Override
    public void onEditClick(View v) {

    }

    /**
     * Returns true to consume the back key, so the default handling cannot close the screen while
     * web history remains.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: after following two links, the first two back presses return through those pages
     * and the third press finishes the activity.
     */
    private void doFinish() {
        if (web_info.canGoBack()) {
            web_info.goBack();
        } else {
            finish();
        }
    }

    private void loadUrl() {
        if (mWebUrl == null) {
            return;
        }
        web_info.loadUrl(mWebUrl);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the base teardown. The null check covers a screen whose
        // views were never bound.
        if (web_info != null) {
            web_info.destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.d("url====" + url);
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onCallTel(String phoneNumber) {
        if (StringUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
    }

    @Override
    public void onCallCustomerService(String customerServiceUrl) {
        // Lazy creation means the helper is built only when a page actually asks for customer
        // service.
        if (mShareHelp == null) {
            mShareHelp = new ShareHelp(mContext);
        }
        mShareHelp.openChaoWenCustomerServiceChat(customerServiceUrl);
    }
}
