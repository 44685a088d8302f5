package com.melrotra.meiyi.common.listener;

/**
 * Calls from the activity web page's JS bridge.
 */
public interface OnActJsListener {
    void onCallTel(String phoneNumber);

    void onCallCustomerService(String customerServiceUrl);
}
