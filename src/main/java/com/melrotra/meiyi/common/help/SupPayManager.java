/*
 * Wraps TFPayManager for one Activity. The constructor registers Alipay, WeChat app and WeChat
 * mini-program channels. slingTFPay then starts a payment of type PAY_TYPE_ANDROIDPAY. The host
 * forwards activity results and WebView URL checks to the manager. destroyPayRegister clears only
 * the Activity reference.
 */
package com.melrotra.meiyi.common.help;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.etransfar.pay.sdk.alipay.TFAlipay;
import com.etransfar.pay.sdk.core.IPayCallback;
import com.etransfar.pay.sdk.core.PayType;
import com.etransfar.pay.sdk.core.TFPayManager;
import com.etransfar.pay.sdk.wechat.TFWechatMiniPay;
import com.etransfar.pay.sdk.wechat.TFWechatPay;

public class SupPayManager {
    private TFPayManager tfPayManager;
    private Activity mActivity;
    public SupPayManager(final Activity activity) {
        this.mActivity = activity;
        if (tfPayManager == null) {
            tfPayManager = new TFPayManager(mActivity, false);
        }
        // If any channel throws, the exception is caught, so the channels added before it stay
        // registered and construction still succeeds.
        try {
            TFAlipay tfAlipay = new TFAlipay();
            tfPayManager.addPay(tfAlipay);
            TFWechatPay tfWechatPay = new TFWechatPay("YOUR_WX_APP_ID");
            tfPayManager.addPay(tfWechatPay);
            TFWechatMiniPay tfWechatMiniPay = new TFWechatMiniPay("YOUR_WX_APP_ID");
            tfPayManager.addPay(tfWechatMiniPay);
        } catch (Exception e) {
            e.fillInStackTrace();
        }


    }

    public void slingTFPay(String payorder) {
        // payorder is handed to the SDK unchanged as the order to pay.
        tfPayManager.doPay(mActivity, PayType.PAY_TYPE_ANDROIDPAY, payorder, new IPayCallback() {
            @Override
            public void onSuccess(PayType payType, String s) {
                // 支付成功回调

            }

            @Override
            public void onFailure(PayType payType, String s) {
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        tfPayManager.onActivityResult(requestCode, resultCode, data);//android 支付
    }

    //交给支付SDK判断是否拦截该url
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // true means the payment SDK took over the url, so the caller's WebView should not load
        // it.
        if (tfPayManager.shouldOverrideUrlLoading(mActivity, webView, s)) {
            return true;
        }
        return false;
    }


    /**
     * 释放Activity引用
     */
    public void destroyPayRegister(){
        // Only the Activity reference is cleared; the manager and its registered channels remain.
        mActivity = null;
    }
}
