/*
 * Receives callbacks from the finance system's WebView page and relays them to the pay-result
 * listener. backHome forwards its raw string. goToOrder turns its JSON argument into a TFWebResult
 * with fastjson before calling the listener.
 */
package com.melrotra.meiyi.common.js;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.common.listener.OnTFPayResultListener;
import com.melrotra.meiyi.entity.pay.TFWebResult;

/**
 * 提供给财务系统页面调用的JS方法
 */
public class TFWebJsFunction {

    private OnTFPayResultListener onTFPayResultListener;

    public TFWebJsFunction(OnTFPayResultListener onTFPayResultListener) {
        this.onTFPayResultListener = onTFPayResultListener;
    }

    /**
     * 提供财务系统调用的JS方法，返回APP首页
     *
     * @param data 参数
     */
    @JavascriptInterface
    public void backHome(String data) {
        // Logs the raw payload at error level before forwarding it unchanged.
        LogUtils.e("backHome data====" + data);
        onTFPayResultListener.onBackHome(data);
    }

    /**
     * 去租赁订单详情页
     *
     * @param json 参数
     */
    @JavascriptInterface
    public void goToOrder(String json) {
        LogUtils.e("goToOrder json====" + json);
        TFWebResult tfWebResult;
        // An empty or malformed payload yields a blank TFWebResult instead of an exception
        // escaping into the JavaScript bridge, so the listener is still called.
        try {
            if (StringUtils.isEmpty(json)) {
                tfWebResult = new TFWebResult();
            } else {
                tfWebResult = JSON.parseObject(json, TFWebResult.class);
            }
        } catch (Exception e) {
            tfWebResult = new TFWebResult();
        }
        onTFPayResultListener.onToOrderInfo(tfWebResult);
    }
}
