/*
 * Stand-in for the etransfar pay SDK's com.etransfar.pay.sdk.core.IPayCallback: a pay's outcome.
 */
package com.etransfar.pay.sdk.core;

public interface IPayCallback {

    void onSuccess(PayType payType, String message);

    void onFailure(PayType payType, String message);
}
