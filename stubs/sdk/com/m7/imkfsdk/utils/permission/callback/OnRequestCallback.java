/*
 * Stand-in for the 7moor customer-service SDK's com.m7.imkfsdk.utils.permission.callback.OnRequestCallback:
 * told when the asked permissions are granted.
 */
package com.m7.imkfsdk.utils.permission.callback;

public interface OnRequestCallback {

    void requestSuccess();
}
