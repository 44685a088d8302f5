package com.melrotra.meiyi.common.help;

import android.app.Activity;

import com.etransfar.pay.sdk.alipay.TFAlipay;
import com.etransfar.pay.sdk.core.IPayCallback;
import com.etransfar.pay.sdk.core.PayType;
import com.etransfar.pay.sdk.core.TFPayManager;

/**
 * 支付宝支付, through the pay SDK's Alipay channel. The outcome goes to the PayResultListener.
 */
public class PayManager {

    public interface PayResultListener {
        void onPaySuccess(String result);

        void onPayFail(String orderId, String failMsg);
    }

    private final Activity mActivity;
    private final TFPayManager mTFPayManager;
    private PayResultListener mPayResultListener;

    public PayManager(Activity activity) {
        mActivity = activity;
        mTFPayManager = new TFPayManager(activity, false);
        mTFPayManager.addPay(new TFAlipay());
    }

    public void setPayResultListener(PayResultListener payResultListener) {
        mPayResultListener = payResultListener;
    }

    /**
     * @param orderInfo the signed order string from the server
     */
    public void slingAiPay(final String orderInfo) {
        // The SDK's app pay goes through the channels added to the manager, here Alipay alone.
        mTFPayManager.doPay(mActivity, PayType.PAY_TYPE_ANDROIDPAY, orderInfo, new IPayCallback() {
            @Override
            public void onSuccess(PayType payType, String message) {
                if (mPayResultListener != null) mPayResultListener.onPaySuccess(message);
            }

            @Override
            public void onFailure(PayType payType, String message) {
                if (mPayResultListener != null) mPayResultListener.onPayFail(orderInfo, message);
            }
        });
    }
}
