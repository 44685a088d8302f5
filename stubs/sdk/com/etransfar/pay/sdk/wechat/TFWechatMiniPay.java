/*
 * Stand-in for the etransfar pay SDK's com.etransfar.pay.sdk.wechat.TFWechatMiniPay, the WeChat
 * mini-program pay channel for an app id; it reaches no pay app.
 */
package com.etransfar.pay.sdk.wechat;

public class TFWechatMiniPay {

    public TFWechatMiniPay(String appId) {
    }
}
