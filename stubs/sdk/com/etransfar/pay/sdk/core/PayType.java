/*
 * Stand-in for the etransfar pay SDK's com.etransfar.pay.sdk.core.PayType: the pay kinds the app asks
 * for.
 */
package com.etransfar.pay.sdk.core;

public enum PayType {
    PAY_TYPE_ANDROIDPAY
}
