/*
 * Shows a payment web page loaded from the keyUrl extra. A TFWebJsFunction, built with this
 * activity as its listener, is exposed to the page's JavaScript as "Android". Each URL the page
 * navigates to is first offered to SupPayManager. Otherwise an http(s) URL with path "/pay" and a
 * query string sets isPaySuccess. Leaving through either back path calls doFinish, which reports a
 * success to the caller or to the order list. onToOrderInfo and onBackHome instead navigate
 * straight to the order pages or the home screen.
 */
package com.melrotra.meiyi.ui.activity.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.SupPayManager;
import com.melrotra.meiyi.common.js.TFWebJsFunction;
import com.melrotra.meiyi.common.listener.OnTFPayResultListener;
import com.melrotra.meiyi.entity.event.RefreshMallOrderListEvent;
import com.melrotra.meiyi.entity.pay.TFWebResult;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderListActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * @description 支付网页
 */
public class TFPayWebActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, OnWebViewLoadListener, OnTFPayResultListener {
    private NavigationBarLayout nav_tf_pay_web;
    private WebViewLayout web_tf_pay;
    private String mWebUrl;
    /**
     * Set only in shouldOverrideUrlLoading, and read by doFinish to decide whether the order views
     * need refreshing.
     */
    private boolean isPaySuccess = false;//是否支付成功
    /**
     * Read from keyBoolean. When true, results go back through setResult(1) to the caller;
     * otherwise a RefreshMallOrderListEvent is posted on the EventBus.
     */
    private boolean isOrderInfoPay;//是否是从订单详情支付进来的
    private SupPayManager payManager;

    @Override
    protected void onInitView() {
        nav_tf_pay_web = findViewById(R.id.nav_tf_pay_web);
        web_tf_pay = findViewById(R.id.web_tf_pay);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        web_tf_pay.addWebView(true, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Page scripts reach TFWebJsFunction under the name "Android".
        web_tf_pay.addJavascriptInterface(new TFWebJsFunction(this), "Android");
        web_tf_pay.setOnWebViewLoadListener(this);

        payManager = new SupPayManager(this);

        mWebUrl = getStringExtra("keyUrl");
        isOrderInfoPay = getBooleanExtra("keyBoolean");

        // A missing URL loads the empty string instead of passing null.
        web_tf_pay.loadUrl(mWebUrl == null ? "" : mWebUrl);
    }

    @Override
    protected void onInitListener() {
        nav_tf_pay_web.setOnNavigationBarClickListener(this);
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
        // Returning true consumes the back key, so the page's own history is not stepped back and
        // the activity closes through doFinish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        // Without a detected payment nothing is reported, and the activity just finishes.
        if (isPaySuccess) {
            if (isOrderInfoPay) {
                //返回订单详情
                setResult(1);
            } else {
                //返回订单列表
                EventBus.getDefault().post(new RefreshMallOrderListEvent());
            }
        }
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_tf_pay_web;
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
    public void onBackHome(String data) {
        startActivity(new Intent(mContext, MainActivity.class)
                .putExtra("keyType", 1));
        finish();
    }

    @Override
    public void onToOrderInfo(TFWebResult result) {
        // Type "1" opens the order list with order type "1". Type "2" goes back to the order
        // details. Any other type only finishes.
        if ("1".equals(result.getType())) {
            //返回订单列表类型
            startActivity(new Intent(mContext, MallOrderListActivity.class)
                    .putExtra("keyOrderType", "1"));
        } else if ("2".equals(result.getType())) {
            //返回订单详情类型
            if (isOrderInfoPay) {
                //从订单详情进来的，则需要返回 重新加载订单
                setResult(1);
            } else {
                // The list is told to refresh before a new detail screen is opened for the order
                // id in the result.
                EventBus.getDefault().post(new RefreshMallOrderListEvent());
                startActivity(new Intent(mContext, MallOrderInfoActivity.class)
                        .putExtra("keyOrderId", result.getOrderId()));
            }

        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for activities that the pay manager started are passed on to it as well.
        payManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtils.d("url====" + url);
        // The pay manager may handle the URL itself, in which case the WebView does not load it.
        if (payManager.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        if (url != null) {
            Uri uri = Uri.parse(url);
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                if ("/pay".equals(uri.getPath())) {
                    if (uri.getQuery() != null) {
                        isPaySuccess = true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Releases the web view and the pay manager's registration. Each is null-checked because
        // they are only created in the init methods.
        if (web_tf_pay != null) {
            web_tf_pay.destroyWebView();
        }
        if (payManager != null) {
            payManager.destroyPayRegister();
        }
        super.onDestroy();
    }
}
