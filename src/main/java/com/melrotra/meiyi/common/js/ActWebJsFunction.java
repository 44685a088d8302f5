/*
 * Connects two JavaScript calls from a WebView page to the listener supplied at construction,
 * forwarding each string argument unchanged.
 */
package com.melrotra.meiyi.common.js;

import android.webkit.JavascriptInterface;

import com.melrotra.meiyi.common.listener.OnActJsListener;

public class ActWebJsFunction {

    private OnActJsListener onActJsListener;

    public ActWebJsFunction(OnActJsListener onActJsListener) {
        this.onActJsListener = onActJsListener;
    }

    @JavascriptInterface
    public void onCallTel(String phoneNumber) {
        onActJsListener.onCallTel(phoneNumber);
    }

    /**
     * 在线客服
     * @param customerServiceUrl
     */
    @JavascriptInterface
    public void onCallCustomerService(String customerServiceUrl) {
        onActJsListener.onCallCustomerService(customerServiceUrl);
    }
}
