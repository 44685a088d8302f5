/*
 * Stand-in for the etransfar pay SDK's com.etransfar.pay.sdk.core.TFPayManager. No pay app or pay
 * server is reached, so every pay ends not paid: the callback gets onFailure with "cancelled", and
 * no URL is taken over from the web view.
 */
package com.etransfar.pay.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

public class TFPayManager {
    private static final String CANCELLED = "cancelled";

    public TFPayManager(Activity activity, boolean debug) {
    }

    /**
     * Pay channels are accepted; none of them can reach its pay app here.
     */
    public void addPay(Object pay) {
    }

    public void doPay(Activity activity, PayType payType, String payOrder, IPayCallback callback) {
        callback.onFailure(payType, CANCELLED);
    }

    /**
     * No pay was started, so no result belongs to this manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * @return false: no pay app is installed to take the URL over, so the web view loads it
     */
    public boolean shouldOverrideUrlLoading(Activity activity, WebView webView, String url) {
        return false;
    }
}
