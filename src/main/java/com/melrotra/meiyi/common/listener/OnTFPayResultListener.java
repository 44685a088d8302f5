package com.melrotra.meiyi.common.listener;

import com.melrotra.meiyi.entity.pay.TFWebResult;

/**
 * Calls from the pay result page's JS bridge.
 */
public interface OnTFPayResultListener {
    void onBackHome(String data);

    void onToOrderInfo(TFWebResult result);
}
