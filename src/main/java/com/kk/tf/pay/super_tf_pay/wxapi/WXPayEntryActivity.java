/*
 * Declares an empty activity whose payment-entry behavior is entirely inherited from
 * WXPayEntryActivityWrap.
 */
package com.kk.tf.pay.super_tf_pay.wxapi;

import com.etransfar.pay.sdk.wechat.WXPayEntryActivityWrap;

public class WXPayEntryActivity extends WXPayEntryActivityWrap {


}
