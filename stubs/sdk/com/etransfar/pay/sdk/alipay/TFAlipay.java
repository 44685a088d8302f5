/*
 * Stand-in for the etransfar pay SDK's com.etransfar.pay.sdk.alipay.TFAlipay, the Alipay pay channel;
 * it reaches no pay app.
 */
package com.etransfar.pay.sdk.alipay;

public class TFAlipay {
}
