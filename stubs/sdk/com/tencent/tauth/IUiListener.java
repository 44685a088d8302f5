/*
 * Stand-in for the Tencent QQ SDK's com.tencent.tauth.IUiListener: a QQ request's outcome.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
