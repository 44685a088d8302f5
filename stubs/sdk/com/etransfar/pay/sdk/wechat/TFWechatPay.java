/*
 * Stand-in for the etransfar pay SDK's com.etransfar.pay.sdk.wechat.TFWechatPay, the WeChat pay
 * channel for an app id; it reaches no pay app.
 */
package com.etransfar.pay.sdk.wechat;

public class TFWechatPay {

    public TFWechatPay(String appId) {
    }
}
