package com.melrovel.library.listener;

/**
 * Confirm callback carrying the dialog's type and params.
 */
public interface OnSureListener {
    void onSure(int type,String params);
}
