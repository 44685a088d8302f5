package com.melrotra.meiyi.common.listener;

/**
 * Calls from the after-sale service page's JS bridge.
 */
public interface OnAfterSalesServiceListener {
    void callTel(String phoneNumber);

    void goCustomerService(String customerServiceUrl);
}
