/*
 * Exposes a phone-call and an online-service entry point to a WebView page and passes each raw
 * string argument straight to the after-sales listener given in the constructor.
 */
package com.melrotra.meiyi.common.js;

import android.webkit.JavascriptInterface;

import com.melrotra.meiyi.common.listener.OnAfterSalesServiceListener;

public class AfterSaleServiceWebJsFunction {

    private OnAfterSalesServiceListener onAfterSalesServiceListener;

    public AfterSaleServiceWebJsFunction(OnAfterSalesServiceListener onAfterSalesServiceListener) {
        this.onAfterSalesServiceListener = onAfterSalesServiceListener;
    }

    /**
     * The listener is called directly, so it must be non-null; Android runs this on a WebView
     * background thread.
     */
    @JavascriptInterface
    public void callTel(String phoneNumber) {
        onAfterSalesServiceListener.callTel(phoneNumber);
    }

    /**
     * 在线客服
     * @param customerServiceUrl
     */
    @JavascriptInterface
    public void goCustomerService(String customerServiceUrl) {
        onAfterSalesServiceListener.goCustomerService(customerServiceUrl);
    }
}
