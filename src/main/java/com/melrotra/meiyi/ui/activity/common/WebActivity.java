/*
 * A general web page screen whose content is chosen by the keyType extra. Depending on the type it
 * loads a fixed about-us URL, the privacy or after-sale URLs from HttpUrls, the user agreement
 * HTML fetched from CommonApiIO, banner content given either as a URL or as inline HTML, or by
 * default the keyUrl extra. The title comes from the case's own string if it sets one, otherwise
 * from keyTitle, otherwise the generic detail string. Back from the nav bar or the hardware key
 * first steps back through the WebView history, and finishes only when there is none.
 */
package com.melrotra.meiyi.ui.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnWebViewLoadListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.webview.WebViewLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.common.AboutUsJson;
import com.melrotra.meiyi.io.api.CommonApiIO;
import com.melrotra.meiyi.io.http.HttpUrls;
import com.melrotra.meiyi.utils.ToastUtils;

public class WebActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, OnWebViewLoadListener {
    /**
     * The values run from 1 to 6. BANNER_INFO is HELP + 3, which is 2 + 3 = 5, so it follows
     * PRIVACY (4), and AFTER_SALE_SERVICE is 6.
     */
    public static final int WEB_TYPE_ABOUT_US = 1;//关于我们
    public static final int WEB_TYPE_HELP = WEB_TYPE_ABOUT_US + 1;//使用帮助
    public static final int WEB_TYPE_USER_AGREEMENT = WEB_TYPE_HELP + 1;//用户服务协议
    public static final int WEB_TYPE_PRIVACY_AGREEMENT = WEB_TYPE_USER_AGREEMENT + 1;//用户隐私政策
    public static final int WEB_TYPE_MALL_BANNER_INFO = WEB_TYPE_HELP + 3;
    public static final int WEB_TYPE_AFTER_SALE_SERVICE = WEB_TYPE_MALL_BANNER_INFO + 1;//售后服务

    private NavigationBarLayout nav_web;
    private WebViewLayout web_info;
    private String mWebUrl;

    @Override
    protected void onInitView() {
        nav_web = findViewById(R.id.nav_web);
        web_info = findViewById(R.id.web_info);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        //添加webView
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        web_info.addWebView(true, layoutParams);
        web_info.setOnWebViewLoadListener(this);

        // These are only defaults. Most cases replace the title, and htmlContent is read only by
        // the banner case.
        String title = getStringExtra("keyTitle");
        String htmlContent = getStringExtra("keyTextContent");

        int type = getIntExtra("keyType");
        switch (type) {
            case WEB_TYPE_ABOUT_US:
                title = getString(R.string.text_about_us);
                mWebUrl = "https://pages.app.example/p/about";
                loadUrl();
                break;
            case WEB_TYPE_HELP:
                // Nothing is loaded for this type. The title stays as given in keyTitle, or falls
                // back to the detail string.
                break;
            case WEB_TYPE_USER_AGREEMENT:
                title = getString(R.string.text_user_service_agreement);
                // Loads asynchronously. The page stays blank until getUserAgreement's callback
                // succeeds.
                getUserAgreement();
                break;
            case WEB_TYPE_PRIVACY_AGREEMENT:
                title = getString(R.string.text_privacy_policy);
                mWebUrl = HttpUrls.API_PRIVACY_AGREEMENT;
                loadUrl();
                break;
            case WEB_TYPE_AFTER_SALE_SERVICE:
                title = getString(R.string.text_after_sale_service);
                mWebUrl = HttpUrls.API_AFTER_SALE_SERVICE;
                loadUrl();
                break;
            case WEB_TYPE_MALL_BANNER_INFO:
                // Banner content that StringUtils.isHttp accepts is loaded as a URL. Anything else
                // is rendered as HTML with a fixed base URL as the first argument.
                if (StringUtils.isHttp(htmlContent)) {
                    mWebUrl = htmlContent;
                    loadUrl();
                } else {
                    web_info.loadHtml("https://link.app.example", htmlContent);
                }
                break;
            default:
                // Without keyUrl, mWebUrl stays null and loadUrl loads nothing.
                mWebUrl = getStringExtra("keyUrl");
                loadUrl();
                break;
        }
        // An empty or null title falls back to the generic detail string.
        nav_web.setNavBarTitle(StringUtils.isEmpty(title) ? getString(R.string.text_detail) : title);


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
    protected void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View v) {
        doFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        // Steps back through the page history first. The activity closes only when there is
        // nothing left to go back to.
        if (web_info.canGoBack()) {
            web_info.goBack();
            return;
        }
        finish();
    }

    private void loadUrl() {
        // Guards the default case, where the keyUrl extra may be missing.
        if (mWebUrl == null) {
            return;
        }
        web_info.loadUrl(mWebUrl);
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    private void getAboutUsInfo() {
        // Same flow as getUserAgreement, but fetches the about-us content. The dialog is closed in
        // onComplete.
        showLoadingDialog();
        CommonApiIO.getInstance().getAboutUsInfo(new APIRequestCallback<AboutUsJson, Tuple2<Integer,
                String>>() {
            @Override
            public void onSuccess(AboutUsJson success) {
                if (web_info == null) {
                    return;
                }
                web_info.loadHtml("https://link.app.example", success
                        .getData().getContent());
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    private void getUserAgreement() {
        // The loading dialog is closed in onComplete, not in onSuccess or onError, so it closes
        // whichever way the request ends.
        showLoadingDialog();
        CommonApiIO.getInstance().getUserAgreement(new APIRequestCallback<AboutUsJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(AboutUsJson success) {
                // The returned content is rendered only if the web view field is set.
                if (web_info == null) {
                    return;
                }
                web_info.loadHtml("https://link.app.example", success.getData().getContent());
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed so it stops loading and frees its resources along with the
        // activity.
        if (web_info != null) {
            web_info.destroyWebView();
        }
        super.onDestroy();
    }
}
